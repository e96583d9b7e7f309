package common;

public final class HashUtil {
   private HashUtil() {
   }

   public static int identityHashCode(Object value) {
      return System.identityHashCode(value);
   }
}

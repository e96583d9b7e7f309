package collections;

/**
 * Copies src[start, end) into dest starting at destOffset. Overlapping ranges in the same array
 * are safe, as System.arraycopy copies through a temporary when needed.
 */
public final class ArrayUtil {
   private ArrayUtil() {
   }

   public static Object[] copyObjects(Object[] src, Object[] dest, int destOffset, int start, int end) {
      System.arraycopy(src, start, dest, destOffset, end - start);
      return dest;
   }

   // mask bit 2 defaults destOffset to 0, bit 4 defaults start to 0.
   public static Object[] copyObjectsDefault(Object[] src, Object[] dest, int destOffset, int start, int end,
         int mask, Object unused) {
      if ((mask & 2) != 0) {
         destOffset = 0;
      }
      if ((mask & 4) != 0) {
         start = 0;
      }
      return copyObjects(src, dest, destOffset, start, end);
   }

   public static int[] copyInts(int[] src, int[] dest, int destOffset, int start, int end) {
      System.arraycopy(src, start, dest, destOffset, end - start);
      return dest;
   }

   // Same mask bits as copyObjectsDefault.
   public static int[] copyIntsDefault(int[] src, int[] dest, int destOffset, int start, int end,
         int mask, Object unused) {
      if ((mask & 2) != 0) {
         destOffset = 0;
      }
      if ((mask & 4) != 0) {
         start = 0;
      }
      return copyInts(src, dest, destOffset, start, end);
   }
}

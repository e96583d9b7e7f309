package common;

import java.lang.ref.WeakReference;

/** Holds its value weakly; get() returns null once the value has been collected. */
public class WeakValueRef extends WeakReference<Object> {
   public WeakValueRef(Object value) {
      super(value);
   }
}

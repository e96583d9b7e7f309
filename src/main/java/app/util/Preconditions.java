package app.util;

import java.util.NoSuchElementException;

final class Preconditions {
   private Preconditions() {
   }

   /**
    * Throws unless 0 <= index < size. The iterator calls this for next() and previous(), and the
    * ListIterator contract asks for NoSuchElementException when there is no such element.
    */
   static void checkIndex(int index, int size) {
      if (index < 0 || index >= size) {
         throw new NoSuchElementException("index: " + index + ", size: " + size);
      }
   }

   static void throwIllegalState() {
      throw new IllegalStateException();
   }
}

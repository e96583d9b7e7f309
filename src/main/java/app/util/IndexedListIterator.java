/*
 * Implements a ListIterator over a ModCountList and tracks position with cursor, the index of the
 * element just left of the gap. It therefore starts at index - 1 and ranges from -1 to size - 1.
 * Each operation first compares the list's mod count with the one captured at creation or after
 * this iterator's own last change, and throws ConcurrentModificationException on a mismatch.
 * lastReturned holds the index that next or previous last returned, or -1 after add or remove, and
 * it gates set and remove.
 */
package app.util;

import kotlin.KotlinNothingValueException;
import kotlin.jvm.internal.markers.KMutableListIterator;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;

final class IndexedListIterator implements ListIterator,KMutableListIterator {
   private final ModCountList list;
   private int cursor;
   private int lastReturned;
   private int expectedModCount;

   public IndexedListIterator(ModCountList list, int index) {
      this.list = list;
      // Example: starting at index 0 gives a cursor of -1, so hasPrevious is false and next
      // returns element 0.
      this.cursor = index - 1;
      this.lastReturned = -1;
      this.expectedModCount = list.getModCount();
   }

   private final void checkForComodification() {
      if (this.list.getModCount() != this.expectedModCount) {
         throw new ConcurrentModificationException();
      }
   }

   @Override
   public void add(Object element) {
      this.checkForComodification();
      // Inserts at the gap and then advances cursor so the new element sits left of it, which
      // means next returns the element that followed. Resyncing expectedModCount stops this
      // iterator's own change from failing the next check.
      this.list.add(this.cursor + 1, element);
      this.lastReturned = -1;
      ++this.cursor;
      this.expectedModCount = this.list.getModCount();
   }

   @Override
   public boolean hasNext() {
      // Example: with size 3 and cursor 2, the last element has already been returned, so this is
      // false.
      return this.cursor < this.list.size() - 1;
   }

   @Override
   public boolean hasPrevious() {
      return this.cursor >= 0;
   }

   @Override
   public Object next() {
      this.checkForComodification();
      int index = this.cursor + 1;
      Preconditions.checkIndex(index, this.list.size());
      this.lastReturned = index;
      Object element = this.list.get(index);
      this.cursor = index;
      return element;
   }

   @Override
   public int nextIndex() {
      return this.cursor + 1;
   }

   @Override
   public Object previous() {
      this.checkForComodification();
      Preconditions.checkIndex(this.cursor, this.list.size());
      // Returns the element at cursor and then moves the gap left, so a following next returns the
      // same element again.
      int index = this.cursor;
      this.lastReturned = index;
      Object element = this.list.get(index);
      --this.cursor;
      return element;
   }

   @Override
   public int previousIndex() {
      return this.cursor;
   }

   @Override
   public void remove() {
      this.checkForComodification();
      // Like set(), remove() needs a prior next() or previous(), with no add() or remove() since.
      if (this.lastReturned < 0) {
         Preconditions.throwIllegalState();
      }
      // Removes what next() or previous() returned; only after next() is it left of the gap.
      this.list.remove(this.lastReturned);
      // Example: after next returned index 2, cursor is 2. The removal moves cursor to 1, so the
      // element that slid into index 2 comes next.
      if (this.lastReturned == this.cursor) {
         --this.cursor;
      }
      this.lastReturned = -1;
      // Resynced so that the iterator's own removal does not trigger
      // ConcurrentModificationException on the next call.
      this.expectedModCount = this.list.getModCount();
   }

   @Override
   public void set(Object element) {
      this.checkForComodification();
      int index = this.lastReturned;
      if (index < 0) {
         Preconditions.throwIllegalState();
         // Reached only if throwIllegalState returns normally. It keeps set from writing at index
         // -1.
         throw new KotlinNothingValueException();
      }
      this.list.set(index, element);
      // lastReturned is not cleared, so set can be repeated on the same element, unlike remove.
      this.expectedModCount = this.list.getModCount();
   }
}

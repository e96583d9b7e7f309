/*
 * Keeps its elements in an internal ArrayList and counts structural changes in AbstractList's
 * inherited modCount. getModCount exposes that count, so an iterator can compare it with the value
 * it saw at creation. add and remove increment the count; set does not.
 */
package app.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ListIterator;

/** ArrayList-backed list whose iterators fail fast; only add and remove bump the mod count. */
public final class ModCountList extends AbstractList<Object> {
   private final ArrayList<Object> items = new ArrayList<>();

   public int getModCount() {
      return this.modCount;
   }

   @Override
   public void add(int index, Object element) {
      this.items.add(index, element);
      ++this.modCount;
   }

   @Override
   public Object get(int index) {
      return this.items.get(index);
   }

   @Override
   public Object set(int index, Object element) {
      // Replacing a value does not change the size, so modCount stays the same and open iterators
      // remain valid.
      return this.items.set(index, element);
   }

   @Override
   public Object remove(int index) {
      Object removed = this.items.remove(index);
      ++this.modCount;
      return removed;
   }

   @Override
   public int size() {
      return this.items.size();
   }

   @Override
   public ListIterator<Object> listIterator() {
      return this.listIterator(0);
   }

   @SuppressWarnings("unchecked")
   @Override
   public ListIterator<Object> listIterator(int index) {
      // index equal to size is accepted and places the cursor after the last element; for size 3,
      // indexes 0 to 3 pass.
      if (index < 0 || index > this.items.size()) {
         throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.items.size());
      }
      return new IndexedListIterator(this, index);
   }
}

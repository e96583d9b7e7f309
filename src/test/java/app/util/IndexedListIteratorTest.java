/*
 * Checks ModCountList's list iterator: set, add and remove act relative to the last returned
 * element in either direction, and the iterator fails fast when the list changes behind it.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import org.junit.Test;

public class IndexedListIteratorTest {
   private static ModCountList listOf(Object... items) {
      ModCountList list = new ModCountList();
      list.addAll(Arrays.asList(items));
      return list;
   }

   @Test
   public void walksAndEditsBothWays() {
      ModCountList list = listOf("a", "b", "c");
      ListIterator<Object> it = list.listIterator();
      list.set(0, "a"); // not a structural change
      assertEquals("a", it.next());
      assertEquals("b", it.next());
      it.set("B");
      // add inserts "x" before "c" and moves the cursor past it, so nextIndex goes from 2 to 3.
      it.add("x");
      assertEquals(3, it.nextIndex());
      assertEquals("c", it.next());
      assertFalse(it.hasNext());
      try {
         it.next();
         fail();
      } catch (NoSuchElementException expected) {
      }
      // The failed next left "c" as the last returned element, so remove deletes it.
      it.remove();
      assertEquals(Arrays.asList("a", "B", "x"), list);
      assertEquals("x", it.previous());
      assertEquals("B", it.previous());
      // After the two previous calls, the last returned element is "B".
      it.remove();
      assertEquals(Arrays.asList("a", "x"), list);
      assertEquals("x", it.next());
      assertEquals("a", list.listIterator(1).previous());
   }

   @Test
   public void setOrRemoveAfterAddThrows() {
      ListIterator<Object> it = listOf("a").listIterator();
      it.next();
      // After add, no element has been returned, so set and remove have nothing to act on.
      it.add("z");
      try {
         it.set("y");
         fail();
      } catch (IllegalStateException expected) {
      }
      try {
         it.remove();
         fail();
      } catch (IllegalStateException expected) {
      }
   }

   @Test(expected = ConcurrentModificationException.class)
   public void changeBehindIteratorFailsFast() {
      ModCountList list = listOf("a", "b");
      ListIterator<Object> it = list.listIterator();
      it.next();
      // add is a structural change, so the iterator's next call sees a changed mod count.
      list.add("c");
      it.next();
   }
}

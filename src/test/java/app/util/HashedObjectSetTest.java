/*
 * Checks that the set stores each added object once, as a weak reference beside its identity hash,
 * with the hashes kept in ascending order.
 */
package app.util;

import static org.junit.Assert.*;

import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Map;
import org.junit.Test;

public class HashedObjectSetTest {
   @Test
   public void growsKeepsHashOrderAndRejectsDuplicates() {
      HashedObjectSet set = new HashedObjectSet();
      // The array holds strong references, so the set's weak references cannot be cleared while
      // the test reads them.
      Object[] objects = new Object[40];
      for (int i = 0; i < objects.length; i++) {
         objects[i] = new Object();
         assertTrue(set.add(objects[i]));
      }
      assertEquals(40, set.getSize());

      int[] hashes = set.getHashes();
      WeakReference[] values = set.getValues();
      // The map is keyed by identity, matching the identity hashes the set stores.
      Map<Object, Boolean> seen = new IdentityHashMap<>();
      for (int i = 0; i < set.getSize(); i++) {
         Object value = values[i].get();
         assertEquals(System.identityHashCode(value), hashes[i]);
         assertTrue(i == 0 || hashes[i - 1] <= hashes[i]);
         assertNull("duplicate", seen.put(value, true));
      }
      for (Object o : objects) {
         assertTrue(seen.containsKey(o));
         assertFalse(set.add(o));
      }
      assertEquals(40, set.getSize());
   }
}

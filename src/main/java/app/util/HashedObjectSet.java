package app.util;

import java.lang.ref.WeakReference;

import kotlin.collections.ArraysKt;

/**
 * Identity-based set kept sorted by identity hash, holding each object through a WeakReference. For
 * every i below size, hashes[i] is the hash of the object in values[i], and hashes stays in
 * ascending order so it can be binary searched.
 */
public final class HashedObjectSet {
   private int size;
   private int[] hashes = new int[16];
   private WeakReference[] values;

   public HashedObjectSet() {
      this.values = new WeakReference[16];
   }

   // Binary search over the sorted hashes; returns the index of the value or -(insertion point + 1)
   private final int findIndex(Object value, int hash) {
      int high = this.size - 1;
      int low = 0;

      while (low <= high) {
         // The + binds before >>>, so this is (low + high) >>> 1. The unsigned shift still gives
         // the right midpoint if the sum overflows int.
         int mid = low + high >>> 1;
         int midHash = this.hashes[mid];
         if (midHash < hash) {
            low = mid + 1;
         } else if (midHash > hash) {
            high = mid - 1;
         } else {
            // A cleared weak reference reads as null here, so it never matches a live object.
            WeakReference ref = this.values[mid];
            Object current;
            if (ref != null) {
               current = ref.get();
            } else {
               current = null;
            }

            // An equal hash does not mean the same object, so the whole run of equal hashes is
            // searched.
            return value == current ? mid : this.findCollision(mid, value, hash);
         }
      }

      // Example: low ends at 2, so this returns -3 and the caller recovers insert index 2.
      return -(low + 1);
   }

   // Scans the neighbours sharing the same hash for the identical object
   private final int findCollision(int midIndex, Object value, int hash) {
      // Walks left, then right, only while the hash is unchanged. Entries outside this run cannot
      // hold the object.
      for(int index = midIndex - 1; -1 < index; --index) {
         Object current = null;
         if (this.hashes[index] != hash) {
            break;
         }

         WeakReference ref = this.values[index];
         if (ref != null) {
            current = ref.get();
         }

         if (current == value) {
            return index;
         }
      }

      int index = midIndex + 1;
      int size = this.size;

      while(true) {
         if (index >= size) {
            index = this.size;
            break;
         }

         if (this.hashes[index] != hash) {
            break;
         }

         WeakReference ref = this.values[index];
         Object current;
         if (ref != null) {
            current = ref.get();
         } else {
            current = null;
         }

         if (current == value) {
            return index;
         }

         ++index;
      }

      // A miss returns the slot just past the equal-hash run, so a new object goes after its hash
      // twins and the order stays sorted.
      return -(index + 1);
   }

   public final boolean add(Object value) {
      int size = this.size;
      int hash = System.identityHashCode(value);
      int index;
      if (size > 0) {
         index = this.findIndex(value, hash);
         if (index >= 0) {
            return false;
         }
      } else {
         // -1 decodes to insert index 0, the only slot in an empty set.
         index = -1;
      }

      int insertIndex = -(index + 1);
      WeakReference[] oldValues = this.values;
      int capacity = oldValues.length;
      if (size == capacity) {
         // Full: double the capacity and leave a gap at the insertion point
         int newCapacity = capacity * 2;
         WeakReference[] newValues = new WeakReference[newCapacity];
         int[] newHashes = new int[newCapacity];
         int shiftedIndex = insertIndex + 1;
         ArraysKt.copyInto(oldValues, newValues, shiftedIndex, insertIndex, size);
         ArraysKt.copyInto(this.values, newValues, 0, 0, insertIndex);
         ArraysKt.copyInto(this.hashes, newHashes, shiftedIndex, insertIndex, size);
         ArraysKt.copyInto(this.hashes, newHashes, 0, 0, insertIndex);
         this.values = newValues;
         this.hashes = newHashes;
      } else {
         int shiftedIndex = insertIndex + 1;
         // There is room (size < capacity), so the tail shifts right by one in place to open
         // insertIndex.
         ArraysKt.copyInto(oldValues, oldValues, shiftedIndex, insertIndex, size);
         ArraysKt.copyInto(this.hashes, this.hashes, shiftedIndex, insertIndex, size);
      }

      // Written only after the shift, so no existing entry is overwritten.
      this.values[insertIndex] = new WeakReference(value);
      this.hashes[insertIndex] = hash;
      ++this.size;
      return true;
   }

   /**
    * Returns the live backing array. Its length is the capacity, and only the first getSize()
    * entries are meaningful.
    */
   public final int[] getHashes() {
      return this.hashes;
   }

   public final int getSize() {
      return this.size;
   }

   public final WeakReference[] getValues() {
      return this.values;
   }

   /**
    * Lookups and inserts only read the first size entries, so shrinking size drops the tail from
    * view.
    */
   public final void setSize(int size) {
      this.size = size;
   }
}

// Stand-in for the Firebase Realtime Database library, written for this app, with only the
// members the app calls. Holds the value a transaction reads and changes.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** Null, a Long, Double, Boolean, String, or a Map of child values. */
    public Object getValue() {
        return value;
    }

    /** Null when the node is empty; a stored Integer or Long is read as Long. */
    public <T> T getValue(Class<T> valueType) {
        return DataSnapshot.convert(FirebaseDatabase.copy(value), valueType);
    }

    public void setValue(Object newValue) {
        this.value = FirebaseDatabase.normalize(newValue);
    }
}

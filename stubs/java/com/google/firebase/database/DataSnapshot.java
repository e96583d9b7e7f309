// Stand-in for the Firebase Realtime Database library, written for this app, with only the
// members the app calls. A snapshot is an immutable copy of one node's value.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last segment of the location, or null for the root. */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** Null, a Long, Double, Boolean, String, or a Map of child values. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(FirebaseDatabase.copy(value), valueType);
    }

    /** Converts a stored value to the asked type (numbers and strings are converted). */
    static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Object out = value;
        if (type == Long.class || type == long.class) {
            out = value instanceof Number
                    ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString().trim());
        } else if (type == Integer.class || type == int.class) {
            out = value instanceof Number
                    ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(value.toString().trim());
        } else if (type == Double.class || type == double.class) {
            out = value instanceof Number
                    ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(value.toString().trim());
        } else if (type == String.class) {
            out = value.toString();
        } else if (type == Boolean.class || type == boolean.class) {
            out = value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
        } else if (!type.isInstance(value)) {
            throw new ClassCastException("Cannot convert " + value.getClass().getName()
                    + " to " + type.getName());
        }
        @SuppressWarnings("unchecked")
        T result = (T) out;
        return result;
    }
}

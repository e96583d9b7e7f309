// Stand-in for the Firebase Realtime Database library, written for this app, with only the
// members the app calls. Data lives in an in-memory tree; nothing is sent over the network.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Single lock guarding the tree and the listener list. */
    final Object lock = new Object();

    /** The whole tree: null when empty, a Map for an inner node, or a plain value. */
    private Object root;

    private final List<Registration> registrations = new ArrayList<Registration>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    // ----- internal helpers used by the other classes of this package -----

    /** Joins a base path and a slash-separated relative path, dropping empty segments. */
    static String joinPath(String base, String relative) {
        StringBuilder sb = new StringBuilder(base);
        for (String part : relative.split("/")) {
            if (part.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    static String lastSegment(String path) {
        if (path.length() == 0) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** True when one path equals the other or lies below it. */
    private static boolean related(String a, String b) {
        return isAtOrBelow(a, b) || isAtOrBelow(b, a);
    }

    private static boolean isAtOrBelow(String path, String base) {
        return base.length() == 0 || path.equals(base) || path.startsWith(base + "/");
    }

    /** Deep copy of the value at path, or null. Caller holds the lock. */
    Object read(String path) {
        Object node = root;
        if (path.length() > 0) {
            for (String part : path.split("/")) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<?, ?>) node).get(part);
            }
        }
        return copy(node);
    }

    /** Stores a value and returns the listener calls to make once the lock is released. */
    List<Runnable> write(String path, Object value) {
        List<Runnable> calls = new ArrayList<Runnable>();
        synchronized (lock) {
            List<Registration> affected = new ArrayList<Registration>();
            List<Object> before = new ArrayList<Object>();
            for (Registration r : registrations) {
                if (related(r.path, path)) {
                    affected.add(r);
                    before.add(read(r.path));
                }
            }
            String[] parts = path.length() == 0 ? new String[0] : path.split("/");
            root = put(root, parts, 0, normalize(value));
            for (int i = 0; i < affected.size(); i++) {
                Registration r = affected.get(i);
                Object after = read(r.path);
                Object old = before.get(i);
                if (old == null ? after != null : !old.equals(after)) {
                    calls.add(notification(r.listener, r.path, after));
                }
            }
        }
        return calls;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] parts, int index, Object value) {
        if (index == parts.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map
                ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(parts[index]), parts, index + 1, value);
        if (child == null) {
            map.remove(parts[index]);
        } else {
            map.put(parts[index], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Copies maps, turns Integer/Short/Byte into Long and Float into Double, drops empty maps. */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put(String.valueOf(e.getKey()), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Long.valueOf(((Number) value).longValue());
        }
        if (value instanceof Float) {
            return Double.valueOf(((Float) value).doubleValue());
        }
        return value;
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return out;
        }
        return value;
    }

    static Runnable notification(final ValueEventListener listener, String path, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(lastSegment(path), value);
        return new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        };
    }

    static void runAll(List<Runnable> calls) {
        for (Runnable call : calls) {
            call.run();
        }
    }

    Runnable addListener(String path, ValueEventListener listener) {
        synchronized (lock) {
            registrations.add(new Registration(path, listener));
            return notification(listener, path, read(path));
        }
    }

    /** Removes the listener where it is registered at the given path. */
    void removeListener(String path, ValueEventListener listener) {
        synchronized (lock) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                if (r.listener == listener && r.path.equals(path)) {
                    it.remove();
                }
            }
        }
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}

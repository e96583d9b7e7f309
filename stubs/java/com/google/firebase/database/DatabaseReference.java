// Stand-in for the Firebase Realtime Database library, written for this app, with only the
// members the app calls. Everything runs synchronously on the caller's thread.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Returns a reference to a location below this one; slash-separated paths are allowed. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.joinPath(path, pathString));
    }

    /** Calls the listener once now, then whenever this node or anything below it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener).run();
        return listener;
    }

    /** Stops the listener where it was added at this same location. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /** Stores a value (null removes the node) and notifies listeners. */
    public void setValue(Object value) {
        FirebaseDatabase.runAll(database.write(path, value));
    }

    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object finalValue;
        List<Runnable> calls = null;
        synchronized (database.lock) {
            MutableData data = new MutableData(database.read(path));
            Transaction.Result result;
            try {
                result = handler.doTransaction(data);
            } catch (RuntimeException e) {
                result = Transaction.abort();
                error = new DatabaseError(DatabaseError.USER_CODE_EXCEPTION, String.valueOf(e));
            }
            if (result != null && result.isSuccess()) {
                MutableData resultData = result.getData();
                calls = database.write(path, resultData == null ? null : resultData.getValue());
                committed = true;
            }
            finalValue = database.read(path);
        }
        if (calls != null) {
            FirebaseDatabase.runAll(calls);
        }
        handler.onComplete(error, committed,
                new DataSnapshot(FirebaseDatabase.lastSegment(path), finalValue));
    }
}

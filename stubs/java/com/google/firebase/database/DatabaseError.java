// Stand-in for the Firebase Realtime Database library, written for this app, with only the
// members the app calls.
package com.google.firebase.database;

public class DatabaseError {

    /** Code used when a transaction handler throws. */
    public static final int USER_CODE_EXCEPTION = -11;

    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}

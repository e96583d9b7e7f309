// Stand-in for the Firebase Realtime Database library, written for this app, with only the
// members the app calls.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

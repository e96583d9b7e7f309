/*
 * Keeps version counters for groups and user profiles in the Firebase Realtime Database and
 * mirrors the last committed value in local preferences. A shared instance, from getInstance,
 * holds at most one value listener at a time. Each read method detaches the previous listener
 * before attaching a new one at its path. updateVersionInFirebase increments a counter node inside
 * a transaction. Only after a commit does it store the result under a key derived from the given
 * id, which getLocalFireBaseVersion reads back.
 */
package com.zenvaro.database;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import utils.PrefsUtils;
import utils.StringUtils;

import android.content.Context;
import android.util.Log;

import com.zenvaro.activity.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Reads and writes version data in the Firebase database.
 */
public class FirebaseDBManager {
    private static final String TAG = "FirebaseDBManager";
    /**
     * Resolved once when the class is loaded; all paths below are children of the database root.
     */
    private static DatabaseReference fireBaseDbReference = FirebaseDatabase.getInstance().getReference();
    //member of singleton object
    private Context context;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FirebaseDBManager instance;
    public static final String KEY_STORE = "rs";
    private ValueEventListener versionChangeListener;
    // Where versionChangeListener was added, so that it is removed from there.
    private DatabaseReference versionChangeReference;



    // constructor of a class
    public FirebaseDBManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the instance; contexts passed later
     * are ignored.
     */
    public static FirebaseDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseDBManager.class) {
                if (instance == null) {
                    instance = new FirebaseDBManager(context);
                }
            }
        }
        return instance;
    }

    //removes the version listener
    public void stopListen()
    {
        Log.v(TAG, "Firebase listener removed");
        if(this.versionChangeListener != null) {
            versionChangeReference.removeEventListener(this.versionChangeListener);
        }
    }
    /**
     * Reads current version of a group from firebase db.
     * @param groupId
     * @param listener
     */
    public void readGroupVersionFromFirebase(String groupId, ValueEventListener listener) {
        if(StringUtils.isEmpty(groupId)){
            return;
        }
        // The previous listener is detached before this one replaces it.
        stopListen();
        this.versionChangeListener = listener;
        // Attach a listener to the group's path
        versionChangeReference = fireBaseDbReference.child(getAppNamePathRead(groupId));
        versionChangeReference.addValueEventListener(this.versionChangeListener);
    }

    /**
     * Reads current version details about a user from firebase db.
     * @param userId
     * @param listener
     */
    public void readMyProfileVersionFromFirebase(String userId, ValueEventListener listener) {
        if(StringUtils.isEmpty(userId)){
            return;
        }
        stopListen();
        this.versionChangeListener = listener;
        versionChangeReference = fireBaseDbReference.child(getMyProfileUserPath(userId));
        versionChangeReference.addValueEventListener(this.versionChangeListener);
    }

    /**
     * The user id doubles as the key for the local version copy, so it is stored as
     * "<userId>_firebase_version".
     */
    public void updateMyProfileGroupVersion(String userId, long ver) {
        String path = getMyProfileUserPath(userId);
        updateVersionInFirebase(path + "/ver", userId, ver);
    }
    /**
     * New value is one above the larger of the stored and the manual version, e.g. stored 5,
     * manual 3 gives 6 and manual 9 gives 10; an empty node becomes 1.
     */
    public void updateVersionInFirebase(String firebasePath, final String groupId, final long manualUpdateVersion) {
        fireBaseDbReference.child(firebasePath).runTransaction(new Transaction.Handler() {
            long version = 1;
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // Each attempt starts again from 1, as a retry may find the node empty.
                version = 1;
                Long tempVer = currentData.getValue(Long.class);
                if(tempVer != null) {
                   long cloudVer = manualUpdateVersion > tempVer ? manualUpdateVersion : tempVer;
                    version = cloudVer + 1;
                }
                currentData.setValue(version);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                Log.v(TAG, "Firebase onComplete");
                // Only a committed transaction updates the local copy, so a failed or aborted
                // write leaves the previous local version.
                if (committed && version >= 1) {
                    //if committed set local version
                    setLocalFireBaseVersion(version, groupId);
                    Log.v(TAG, "Firebase versin after completed: " + version);
                }
            }
        });
    }


    /**
     * Write path is the read path's "ver" child, so a group listener also sees version changes.
     */
    public String getAppNamePathWrite(String groupId) {
        return getAppNamePathRead(groupId) + "/ver";
    }

    public String getAppNamePathRead(String groupId) {
        return "root/prod/FamilyExpense/" + groupId;
    }

    public String getMyProfileUserPath(String userId) {
        return "root/prod/myProfileUser/FamilyExpense/" + userId;
    }


    /**
     * Stored per id, e.g. group "g1" uses the preference key "g1_firebase_version".
     */
    public void setLocalFireBaseVersion(long localVersion, String groupId) {
        if(StringUtils.isEmpty(groupId)){
            return;
        }
        Log.v(TAG, "Firebase version updated locally: "+ localVersion);
        PrefsUtils.putLong(context, String.format("%1$s_firebase_version", groupId), localVersion);
    }

    /**
     * Returns 0 for an empty id or when no version has been stored yet.
     */
    public long getLocalFireBaseVersion(String groupId) {
        if(StringUtils.isEmpty(groupId)){
            return 0;
        }
        return PrefsUtils.getLong(context, String.format("%1$s_firebase_version", groupId), 0L);
    }



    /**
     * Users are grouped under the group id and then the app prefix, with the read path one level
     * above the write path.
     */
    public String getUsersPathWrite(String groupId, String userId) {
        return "root/prod/users/" + groupId + "/" + AppUtils.getAppPrefix() + "/" + userId;
    }

    public String getUsersPathRead(String groupId) {
        return "root/prod/users/" + groupId + "/" + AppUtils.getAppPrefix();
    }


}

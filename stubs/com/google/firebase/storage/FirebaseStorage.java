/*
 * Stand-in for Firebase (an online service this machine cannot reach; see README.md). Same class
 * and member names as the real SDK for what this app calls, doing plain local work.
 */
package com.google.firebase.storage;

/**
 * Cloud storage read from the local folder that the system property "firebase.storage.dir" names.
 */
public class FirebaseStorage {
    public static final String STORAGE_DIR_PROPERTY = "firebase.storage.dir";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}

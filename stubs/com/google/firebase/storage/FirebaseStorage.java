/*
 * Stand-in for Cloud Storage for Firebase (com.google.firebase.storage), which no package registry
 * serves.
 * The bucket, reached through references from its root; with no network no download succeeds.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}

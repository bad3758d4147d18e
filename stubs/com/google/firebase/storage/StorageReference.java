/*
 * Stand-in for Cloud Storage for Firebase (com.google.firebase.storage), which no package registry
 * serves.
 * A path in the bucket. With no network a download answers a failed task.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.forException(new Exception("storage unreachable, no network: " + path));
    }
}

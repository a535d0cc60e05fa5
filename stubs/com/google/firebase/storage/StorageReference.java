/*
 * Stand-in for Firebase (an online service this machine cannot reach; see README.md). Same class
 * and member names as the real SDK for what this app calls, doing plain local work.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A path in the storage folder. getBytes fails when no folder is set, the file is missing, or it
 * is larger than maxDownloadSizeBytes.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Names are joined as given, while Firebase's child also collapses extra slashes.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        final TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dir = System.getProperty(FirebaseStorage.STORAGE_DIR_PROPERTY);
                    if (dir == null) {
                        throw new IOException("No storage folder set");
                    }
                    File file = new File(dir, path);
                    if (file.length() > maxDownloadSizeBytes) {
                        throw new IOException("Larger than " + maxDownloadSizeBytes + " bytes: " + path);
                    }
                    source.setResult(Files.readAllBytes(file.toPath()));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }

    @Override
    public String toString() {
        return "gs://" + path;
    }
}

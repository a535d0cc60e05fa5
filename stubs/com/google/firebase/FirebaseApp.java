/*
 * Stand-in for Firebase (an online service this machine cannot reach; see README.md). Same class
 * and member names as the real SDK for what this app calls, doing plain local work.
 */
package com.google.firebase;

import android.content.Context;

/**
 * Hands the other stand-ins the application context, which the real SDK takes at process start.
 */
public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    /**
     * This always returns the one instance, while Firebase throws when no app has been
     * initialized.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}

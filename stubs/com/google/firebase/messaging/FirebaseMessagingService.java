/*
 * Stand-in for Firebase (an online service this machine cannot reach; see README.md). Same class
 * and member names as the real SDK for what this app calls, doing plain local work.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing pushes here: whoever plays the sender calls onMessageReceived with a RemoteMessage.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Stand-in for Firebase (an online service this machine cannot reach; see README.md). Same class
 * and member names as the real SDK for what this app calls, doing plain local work.
 */
package com.google.firebase.remoteconfig;

/**
 * Nothing is fetched from a server, so no fetch interval applies.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

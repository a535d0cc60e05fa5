/*
 * Stand-in for Google Mobile Ads (an online ad service this machine cannot reach; see README.md).
 * Same class and member names as the real SDK for what this app calls; no ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads, so isLoaded stays false and show has nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * The request is ignored and the listener is never called, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

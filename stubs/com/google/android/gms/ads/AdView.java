/*
 * Stand-in for Google Mobile Ads (an online ad service this machine cannot reach; see README.md).
 * Same class and member names as the real SDK for what this app calls; no ad ever fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty view where the banner would be; a request never fills.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * This does nothing and never calls the listener, whereas the SDK requests an ad and reports
     * to it.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}

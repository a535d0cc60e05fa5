/*
 * Stand-in for Google Mobile Ads (an online ad service this machine cannot reach; see README.md).
 * Same class and member names as the real SDK for what this app calls; no ad ever fills.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * Width and height are dropped, unlike the SDK, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}

/*
 * Stand-in for Google Mobile Ads (an online ad service this machine cannot reach; see README.md).
 * Same class and member names as the real SDK for what this app calls; no ad ever fills.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

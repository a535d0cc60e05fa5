/*
 * Holds helpers that the tests share. newProcess puts the static state of the app and of the
 * Firebase classes back to what a fresh process would hold. waitFor pumps the main looper while
 * work on other threads finishes. newProcess belongs in setup, before any activity is built,
 * because PrefsManager and FirebaseRemoteConfig are singletons whose content would otherwise carry
 * over from the previous test.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Each test starts as a new process would: Robolectric keeps the app's static state between
 * tests of one run, so it is cleared here.
 */
public final class TestSupport {

    public static void newProcess() {
        try {
            // Nulls PrefsManager's private static field instance by reflection; if the field is
            // renamed, this fails with an AssertionError.
            Field instance = PrefsManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // FirebaseRemoteConfig's instance is static final and cannot be replaced, so only its
            // activated overlay is emptied, and the defaults read from XML stay.
            Field activated = FirebaseRemoteConfig.class.getDeclaredField("activated");
            activated.setAccessible(true);
            ((Map<?, ?>) activated.get(FirebaseRemoteConfig.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Ads start off with a zero count, as for a process that has not read remote config yet.
        AdManager.adsEnabled = false;
        AdManager.interstitialAdsEnabled = false;
        AdManager.interstitialAdsCount = 0;
        AdManager.exitBannerInfo = "";
        AdManager.showExitBanner = false;
        AdManager.releaseAds();
        SoundPlayer.release();
        DashboardActivity.trendingApps = null;
        // With both properties cleared, fetchAndActivate returns false and getBytes fails until a
        // test sets them again.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
        System.clearProperty(FirebaseStorage.STORAGE_DIR_PROPERTY);
    }

    /**
     * Runs the main looper until the condition holds: database and storage work runs on threads
     * of its own and posts its result back.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time, because the awaited
        // work runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // idle runs only tasks already due on the main looper, and the 10 ms sleep gives the
            // other threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

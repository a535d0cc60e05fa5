/*
 * Keeps process-wide ad state in static fields, so every screen sees the same flags and ads.
 * Remote config sets the flags. loadInterstitialAd must run before showInterstitial can show
 * anything, and registerClick counts taps between ads. loadExitBannerAd prepares the view that the
 * exit dialog later reads from exitAdmobView. releaseAds drops the interstitial and destroys the
 * exit ad, so both must be loaded again afterwards.
 */
package com.galnonia.quizriddles.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galnonia.quizriddles.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad state shared by the screens: the flags set by remote config, the banner, the interstitial
 * shown every interstitialAdsCount taps, and the exit dialog's ad.
 */
public class AdManager {
    public static boolean adsEnabled = false;
    public static boolean interstitialAdsEnabled = false;
    public static boolean rewardedAdsEnabled = false;
    public static long nativeAdsPercentage = 0;
    /**
     * Taps needed before an interstitial; at 0 the first call that meets the other conditions
     * shows one.
     */
    public static long interstitialAdsCount = 0;

    /**
     * JSON with "bannerUrl" and "package" of the app the exit dialog promotes, "" when none.
     */
    public static String exitBannerInfo = "";
    public static boolean showExitBanner = false;
    public static boolean exitAdmobLoaded = false;
    public static View exitAdmobView = null;

    private static InterstitialAd interstitialAd = null;
    /**
     * Taps since the last interstitial; it is reset only when one is shown.
     */
    private static int tapCount = 0;

    public static void loadBanner(Activity activity, FrameLayout container, AdView adView) {
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        // Clearing first keeps a single ad in the container across repeated calls; adView must not
        // already belong to another parent, or addView throws.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Counts one tap toward the next interstitial.
     */
    public static void registerClick() {
        tapCount++;
    }

    /**
     * Shows the loaded interstitial once the taps reach interstitialAdsCount. With finish true
     * the activity closes after the ad, or at once when no ad shows.
     */
    public static void showInterstitial(final Activity activity, final boolean finish) {
        // Example with interstitialAdsCount 3: after three registerClick calls tapCount is 3, so
        // the ad shows and the count drops to 0; after only two, nothing shows.
        if (adsEnabled && interstitialAdsEnabled && interstitialAd != null && interstitialAd.isLoaded()
                && tapCount >= interstitialAdsCount) {
            tapCount = 0;
            final InterstitialAd shown = interstitialAd;
            shown.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (finish) {
                        activity.finish();
                    }
                    // The same object is reloaded after closing, so an ad is ready for the next
                    // qualifying tap.
                    shown.loadAd(new AdRequest.Builder().build());
                }
            });
            shown.show();
        } else if (finish) {
            activity.finish();
        }
    }

    public static void loadExitBannerAd(Context context) {
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view is published only once it has loaded, so a failed load leaves
                // exitAdmobLoaded false and the dialog without this ad.
                exitAdmobView = adView;
                exitAdmobLoaded = true;
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void releaseAds() {
        // From here showInterstitial shows nothing until loadInterstitialAd runs again.
        interstitialAd = null;
        if (exitAdmobView instanceof AdView) {
            ((AdView) exitAdmobView).destroy();
        }
        exitAdmobView = null;
        exitAdmobLoaded = false;
    }
}

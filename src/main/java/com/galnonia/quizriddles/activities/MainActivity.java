/*
 * Runs the app's dashboard screen. onCreate sets up a transparent full-screen layout and reads
 * settings, then posts a MainTask job with code 0; only when a connection was found at start does
 * it also load the banner ad, fetch remote config, request a messaging token and post MainTask
 * codes 2 and 4. The four dashboard buttons go through onClick to other screens, and each click is
 * followed by an interstitial attempt and an analytics event. Notification taps arriving in
 * onCreate or onNewIntent are forwarded to DetailActivity after a delay. Back presses run a fixed
 * cascade, while static fields hold the network flag, the rate flag and the shuffled trending
 * list.
 */
package com.galnonia.quizriddles.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji2.text.x_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c2.f_2;

import c4.h_2;

import c8.DialogClickListener;
import c8.UpdateClickListener;
import c8.MainTask;
import c8.TokenSuccessListener;

import com.bumptech.glide.b_2;
import com.bumptech.glide.o_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galnonia.quizriddles.R;

import d8.TrendingAppsAdapter;

import e6.TrendingItemClickListener;

import f.p_2;

import f5.AppConfig;

import g8.ExitDialogFragment;

import h3.e_2;

import h8.TrendingApp;

import j8.SettingsManager;

import java.util.ArrayList;
import java.util.Collections;

import k.DelayedAction;

import n5.DetailLaunchTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r5.k_2;
import r5.v_2;

import t6.AppUtils;
import t6.g_2;

import x2.CacheClearThread;

import x4.RemoteConfigListener;

import y7.c_2;
import y7.i_2;

public class MainActivity extends p_2 implements View.OnClickListener {

    /**
     * The buttons are looked up and wired in the second try block of onCreate, so they stay null
     * if that block fails before reaching them.
     */
    public AppCompatButton playButton = null, settingsButton = null, rateButton = null, favouriteButton = null;
    public ProgressDialog progressDialog = null;
    public SettingsManager preferences = null;
    public FirebaseAnalytics analytics;
    public h_2 adLoader;
    /**
     * Launch count read from shared preferences with a default of 0; it is used only to decide
     * rateAppPrompt.
     */
    public int appLaunchCount;
    public FrameLayout adViewContainer;
    public boolean adEnabled;

    /**
     * Static, so it is shared by every instance; parseTrendingApps replaces it with a fresh list,
     * and the back-press cascade offers the trending dialog only when it is non-null and
     * non-empty.
     */
    public static ArrayList trendingApps;
    /**
     * Both are recomputed in onCreate; isNetworkAvailable is a snapshot taken there, and most
     * checks in this class read that snapshot instead of testing the connection again.
     */
    public static boolean isNetworkAvailable, rateAppPrompt;
    /**
     * backPressedOnce makes the final back-press branch need two presses; exitDialogShown, once
     * true, makes the exit-banner branch finish instead of showing the dialog again.
     */
    public boolean backPressedOnce, hasRatedApp, exitDialogShown;
    public final Boolean trendingEnabled = true;
    /**
     * The trending dialog is offered only when this is true as well as trendingEnabled.
     */
    public Boolean trendingShown = false;

    /**
     * Kept as a field so onDestroy can cancel the update dialog if it is still showing when the
     * activity is destroyed.
     */
    public Dialog appUpdateDialog = null;
    public String screenName = "", bannerUrl=null, promoPackageName = null;
    /**
     * Runtime simple class name, used as the screen label in every analytics event logged here.
     */
    public final String className = getClass().getSimpleName();


    /**
     * Setup is split into two try blocks so that a failure while reading settings or starting
     * network work only shows an error toast and dismisses the progress dialog, and the buttons
     * and notification handling in the second block still get wired.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = findViewById(android.R.id.content);
        // These flags let content draw behind the status bar, and the color below has zero alpha,
        // so the bar itself is fully transparent.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));

        setContentView(R.layout.activity_dashboard);

        try {
            progressDialog = AppUtils.createProgressDialog(this);
            isNetworkAvailable = AppUtils.isOnline(this);
            preferences = SettingsManager.getInstance(this.getApplicationContext());
            adEnabled = preferences.getBoolean("KEY_AD_ENABLED");
            analytics = FirebaseAnalytics.getInstance(this);


            if (isNetworkAvailable) {
                // With a connection the first MainTask job waits 1500 ms; offline it waits for
                // whatever AppUtils.loadDelayMs already held.
                AppUtils.loadDelayMs = 1500;
                loadAdBanner();  //show ads at top
                fetchRemoteConfig(); //fetch ad config value
            }

            //Initialize sound
            m3_2.k(getApplicationContext());

            //Read no. of app launches
            appLaunchCount = ((SharedPreferences) preferences.sharedPreferences).getInt("KEY_APP_LAUNCH_COUNT", 0);
            // hasRatedApp feeds the rate-prompt rule below, which is true only when the launch
            // count is above 1, divisible by 3 and the app is unrated, so counts 3, 6 and 9 prompt
            // while 0, 1, 2, 4 and 5 do not.
            hasRatedApp = preferences.getBoolean("KEY_APP_RATING");
            // The notification time is written as 08:00 on every creation, overwriting any earlier
            // value, before updateNotificationSchedule is called.
            preferences.putString("KEY_NOTIFICATION_DATE_TIME", "08:00");
            preferences.getBoolean("KEY_SHARE_APP_WITH_FRIENDS");
            getApplicationContext();
            SettingsManager.updateNotificationSchedule();
            PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean(getResources().getString(R.string.key_notification_enable), true);

            //Enable Rate App
            rateAppPrompt = appLaunchCount > 1 && appLaunchCount % 3 == 0 && !hasRatedApp;
            new ArrayList<>();
        } catch (Exception e) {
            // On failure the user gets a generic error toast and the progress dialog is dismissed,
            // and execution then continues with the second block.
            AppUtils.showToast(Toast.LENGTH_LONG, MainActivity.this, getResources().getString(R.string.error_msg));
            AppUtils.logException(e);
            AppUtils.dismissDialog(progressDialog);
        }

        try {
            playButton = findViewById(R.id.play_button);
            settingsButton = findViewById(R.id.settings_button);
            rateButton = findViewById(R.id.rate_button);
            favouriteButton = findViewById(R.id.favourite_button);

            playButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            rateButton.setOnClickListener(this);
            favouriteButton.setOnClickListener(this);

            //Handle Notification Intent Data
            handleNotificationIntent();

            // Code 0 is posted whether or not a connection exists; only its delay depends on the
            // network check above.
            new Handler().postDelayed(new MainTask(this, 0), AppUtils.loadDelayMs);

            if (isNetworkAvailable) {
                // A failure while requesting the messaging token is only logged, so the remaining
                // online setup still runs.
                try {
                    //Request the messaging token
                    FirebaseMessaging firebaseMessaging;
                    synchronized (FirebaseMessaging.class) {
                        firebaseMessaging = FirebaseMessaging.getInstance(g_2.c());
                    }
                    k_2 tokenSource = new k_2();
                    firebaseMessaging.f.execute(new d0.m_2(6, firebaseMessaging, tokenSource));
                    v_2 tokenTask = tokenSource.a;
                    tokenTask.b.h(new r5.p_2(r5.l_2.a, new TokenSuccessListener()));
                    tokenTask.x();
                } catch (Exception r) {
                    AppUtils.logException(r);
                }

                // Code 2 runs one second after creation and only when online.
                new Handler().postDelayed(new MainTask(this, 2), 1000);
            }

            try {
                // Code 4 waits seven seconds and is skipped on launches where rateAppPrompt is
                // true, such as the third launch of an unrated app.
                if (isNetworkAvailable && !rateAppPrompt) {
                    new Handler().postDelayed(new MainTask(this, 4), 7000);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        } catch (Exception e) {
            AppUtils.showToast(Toast.LENGTH_LONG, MainActivity.this, getResources().getString(R.string.error_msg));
            AppUtils.logException(e);
            AppUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * Creates the banner loader only when the ad flag from settings is on; otherwise adLoader
     * stays null, which is what onResume, onPause and onDestroy test before forwarding to it.
     */
    public final void loadAdBanner(){
        try {
            if(adEnabled) {
                //Load Ads
                //google ad
                adLoader = new h_2(MainActivity.this);
                adViewContainer = findViewById(R.id.adView_dashboard);
                // The MainTask job is posted to the container, so it runs on the UI thread once
                // the container is attached.
                adViewContainer.post(new MainTask(this, 1));

                AppConfig.loadExitAd(MainActivity.this);
            }
        } catch (Exception r) {
            AppUtils.logException(r);
        }
    }

    /**
     * Any exception while building or applying the config settings is logged and onCreate carries
     * on; RemoteConfigListener, code 1, is registered with this activity as its owner.
     */
    public final void fetchRemoteConfig(){
        try {
            w7.b_2 mFirebaseRemoteConfig = ((w7.h_2) g_2.c().b(w7.h_2.class)).c();
            x_2 settingsBuilder = new x_2();
            settingsBuilder.b = 3600L;
            x_2 configSettings = new x_2(settingsBuilder);
            //Apply the config settings asynchronously
            com.bumptech.glide.f_2.e(new f_2(3, mFirebaseRemoteConfig, configSettings), mFirebaseRemoteConfig.c);
            mFirebaseRemoteConfig.e();
            mFirebaseRemoteConfig.a()
                    .c(this, new RemoteConfigListener(1, this, mFirebaseRemoteConfig));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * On every click the button registers with AppConfig and plays the tap sound, and after the
     * switch an interstitial is tried and the button type is logged; an id outside the switch
     * leaves buttonType empty, so the event gets an empty label.
     */
    @Override
    public void onClick(View view) {
        AppConfig.registerClick();
        AppUtils.handleButtonClick(this);
        m3_2.w(this, "TAP"); //Play Click Sound
        String buttonType = "";
        switch (view.getId()) {
            case R.id.play_button: {
                buttonType = "PLAY";
                Intent intent = new Intent(MainActivity.this, LevelsQuizActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.settings_button: {
                buttonType = "SETTINGS";
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rate_button:
                buttonType = "RATE";
                // Rating starts no activity; it opens this app's own store page using its package
                // name.
                AppUtils.openAppInStore(MainActivity.this, getPackageName());
                break;

            case R.id.favourite_button: {
                buttonType = "FAVOURITES";
                Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                // Favourites reuses DetailActivity, which is told what to show by
                // MAIN_CATEGORY_NAME, the same key the notification path fills with
                // NOTIFICATION_OF_DAY.
                intent.putExtra("MAIN_CATEGORY_NAME", "Favourites");
                startActivity(intent);
                break;
            }
        }
        AppConfig.showInterstitialAd(this, false);
        AppUtils.logEvent(analytics, className, "DASHBOARD", buttonType);
    }

    /**
     * Resume and pause forward to the banner loader only when loadAdBanner created it; onResume
     * also refreshes the notification schedule every time the screen comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(adLoader != null) {
            adLoader.d();
        }
        getApplicationContext();
        SettingsManager.updateNotificationSchedule();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(adLoader != null) {
            adLoader.c();
        }
    }

    /**
     * Teardown runs in order: the banner loader and its container, a still-visible update dialog,
     * the image caches, the static interstitial and exit ad references in AppConfig, and finally
     * the shared sound player, with the container, ad references and player set to null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        //clear banner ad
        if(adLoader !=null) {
            adLoader.a();
        }
        if(adViewContainer!=null) {
            adViewContainer.removeAllViews();
            adViewContainer = null;
        }

        //app update dialog
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.cancel();
        }

        //clear glide cache
        try {
            // A failure while clearing the caches is logged, so teardown still reaches the ad
            // references.
            b_2.c(this).b();
            new CacheClearThread(b_2.c(this)).start();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        try {
            //Interstitial Ad Dialog
            if (AppConfig.interstitialAd != null) {
                AppConfig.interstitialAd = null;
            }

            //Exit Banner Ad Dialog
            if (AppConfig.exitAdView != null) {
                AppConfig.exitAdView.a();
                AppConfig.exitAdView = null;
            }
        } catch (Exception r) {
            AppUtils.logException(r);
        }

        //clear sound
        if (m3_2.h_3 != null) {
            // The player is a static field, so it is released and cleared here, and the null check
            // above prevents a second release.
            m3_2.h_3.release();
            m3_2.h_3 = null;
        }
    }

    /**
     * setIntent must come first because handleNotificationIntent reads getIntent, which would
     * otherwise still return the intent that started the activity.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent();
    }

    /**
     * Acts only when the current intent carries STORY_DESCRIPTION and the IS_NOTIFICATION_OPENED
     * preference is false; it relies on preferences and progressDialog having been set in
     * onCreate.
     */
    public final void handleNotificationIntent() {
        try {
            Intent intent;
            boolean isNotificationOpened = preferences.getBoolean("IS_NOTIFICATION_OPENED");
            if (getIntent().getExtras() != null && getIntent().hasExtra("STORY_DESCRIPTION") && !isNotificationOpened) {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                intent = getIntent();
                // Only STORY_DESCRIPTION is checked; any other missing extra is read as null and
                // passed on as null.
                String storyId = intent.getStringExtra("STORY_ID");
                String storyDescription = intent.getStringExtra("STORY_DESCRIPTION");
                String storyRead = intent.getStringExtra("STORY_READ");
                String storyFavourite = intent.getStringExtra("STORY_FAVOURITE");
                String storyAnswer = intent.getStringExtra("STORY_ANSWER");

                Intent intent0 = new Intent(MainActivity.this, DetailActivity.class);
                intent0.putExtra("MAIN_CATEGORY_NAME", "NOTIFICATION_OF_DAY");
                intent0.putExtra("STORY_DESCRIPTION", storyDescription);
                intent0.putExtra("STORY_ANSWER", storyAnswer);
                intent0.putExtra("STORY_ID", storyId);
                intent0.putExtra("STORY_READ", storyRead);
                intent0.putExtra("STORY_FAVOURITE", storyFavourite);

                // The launch is deferred 2500 ms while the progress dialog shown above stays up,
                // and the analytics event below is logged right away, before the launch.
                new Handler().postDelayed(new DetailLaunchTask(13, MainActivity.this, intent0), 2500);

                // Send Analytics
                AppUtils.logEvent(analytics, className, "NOTIFICATION_TAP", "TRUE");
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * No super call is made, so back navigation is decided entirely by handleBackPress, and an
     * exception there is only logged.
     */
    @Override
    public final void onBackPressed() {
        try {
            m3_2.w(this, "TAP");
            handleBackPress();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Branches are tried in a fixed order and only the first match runs: rate prompt, exit-ad
     * fragment, exit banner, trending apps, then the two-press exit. Every branch except the last
     * needs isNetworkAvailable, and any uncaught exception finishes the activity.
     */
    public final void handleBackPress() {
        try {
            if (isNetworkAvailable && rateAppPrompt) {
                SettingsManager preferences = MainActivity.this.preferences;
                ProgressDialog progressDialog = MainActivity.this.progressDialog;
                FirebaseAnalytics firebaseAnalytics = this.analytics;
                if (rateAppPrompt) {
                    try {
                        // The connection is checked again here, so going offline after launch
                        // turns this press into a no-op rather than falling through to another
                        // branch.
                        if (AppUtils.isOnline(this)) {
                            String simpleName = getClass().getSimpleName();
                            // When the runtime class is MainActivity the main screen is opened
                            // directly; any other class gets DelayedAction, code 17, after 500 ms.
                            if (simpleName.equals("MainActivity")) {
                                AppUtils.openMainScreen(this, preferences, progressDialog, firebaseAnalytics);
                            } else {
                                new Handler().postDelayed(
                                        new DelayedAction(this, preferences, progressDialog, firebaseAnalytics, 17, 0),
                                        500);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            } else if (isNetworkAvailable && AppConfig.exitAdEnabled && AppConfig.exitAdView != null) {
                try {
                    // If showing the exit-ad fragment fails, the press finishes the activity
                    // instead.
                    new ExitDialogFragment().k0(u(), "add_exit_dialog_fragment");
                } catch (Exception e) {
                    AppUtils.logException(e);
                    finish();
                }
            } else if (isNetworkAvailable && AppConfig.exitBannerEnabled) {
                if (exitDialogShown){
                    finish();
                }else {
                    showExitBannerDialog();
                }
            } else if (isNetworkAvailable && trendingEnabled && trendingShown && trendingApps != null && trendingApps.size() > 0) {
                // Reached only with a non-empty trending list and trendingShown true, and only
                // when neither the exit ad nor the exit banner branch applied.
                showTrendingAppsDialog();
            } else {
                // The first press sets the flag and shows a toast, and a later press while the
                // flag is still set finishes; MainTask code 3 is posted three seconds after every
                // press that reaches this branch.
                if (backPressedOnce) {
                    finish();
                } else {
                    backPressedOnce = true;
                    AppUtils.showToast(Toast.LENGTH_LONG, MainActivity.this, getResources().getString(R.string.exit_toast_msg));
                }
                new Handler().postDelayed(new MainTask(this, 3), 3000);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }

    // Preload the exit banner image into the cache
    public static void preloadExitBanner(MainActivity activity) {
        // Static and given the activity explicitly; bannerUrl is stored on that activity even when
        // offline, and the image is requested only when AppUtils.hasInternet is true. An empty
        // promoAppJson leaves bannerUrl unchanged.
        try {
            if (!AppConfig.promoAppJson.isEmpty()) {
                activity.bannerUrl = new JSONObject(AppConfig.promoAppJson).getString("bannerUrl");
                if (AppUtils.hasInternet(activity)) {
                    i_2 storageReference = c_2.a().c().a(activity.bannerUrl);
                    // The image is loaded into a target built from the request rather than into a
                    // view, so nothing is displayed.
                    o_2 requestBuilder = (o_2) b_2.d(activity).d(activity).p(storageReference).e(u2.p_2.b);
                    requestBuilder.B(new e_2(requestBuilder.T), requestBuilder);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reparses promoAppJson so that bannerUrl and promoPackageName are current; with empty JSON
     * they keep their earlier values, and a missing key throws into the catch, which finishes the
     * activity.
     */
    public final void showExitBannerDialog(){
        try {
            if(!AppConfig.promoAppJson.isEmpty()) {
                JSONObject jsonObject = new JSONObject(AppConfig.promoAppJson);
                bannerUrl = jsonObject.getString("bannerUrl");
                promoPackageName = jsonObject.getString("package");
            }

            Dialog exitDialog = new Dialog(this);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.dialog_exit);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            exitDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            AppCompatImageView exitDialogImageView = exitDialog.findViewById(R.id.exit_dialog_ImageView);

            // If bannerUrl is still null, the image is neither made visible nor given a click
            // listener, and only the Yes and No buttons respond.
            if(bannerUrl!=null) {
                // Reference to an image file in Cloud Storage
                i_2 storageReference = c_2.a().c().a(bannerUrl);
                // Glide method to load
                ((o_2) b_2.d(this).d(this).p(storageReference).g()).A(exitDialogImageView);

                exitDialogImageView.setVisibility(View.VISIBLE);
                // Codes 1, 2 and 3 tell the shared DialogClickListener whether the banner, No or
                // Yes was tapped.
                exitDialogImageView.setOnClickListener(new DialogClickListener(this,exitDialog,1));
            }

            MaterialButton exitNoButton = exitDialog.findViewById(R.id.exit_dialog_button_no);
            MaterialButton exitYesButton = exitDialog.findViewById(R.id.exit_dialog_button_yes);
            exitNoButton.setOnClickListener(new DialogClickListener(this,exitDialog,2));
            exitYesButton.setOnClickListener(new DialogClickListener(this, exitDialog, 3));
            exitDialog.show();

            //send analytics
            AppUtils.logEvent(analytics, className, "EXIT_BANNER_APP", "SHOW");
        } catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }

    /**
     * Rebuilds the static list from a JSON array whose entries each need NAME, DESCRIPTION,
     * PACKAGE_NAME, ICON_NAME and RATING. A missing key aborts the loop, keeps the entries already
     * added, skips the shuffle and the preloads, and dismisses the progress dialog.
     */
    public final void parseTrendingApps(String appsArrayString) {
        try {
            trendingApps = new ArrayList<TrendingApp>();
            ArrayList<String> trendingIconList = new ArrayList();
            JSONArray trendingAppsArrays = new JSONArray(appsArrayString);
            for (int j = 0; j < trendingAppsArrays.length(); j++) {
                JSONObject jsonObject = trendingAppsArrays.getJSONObject(j);
                String appName = jsonObject.getString("NAME");
                String appDesc = jsonObject.getString("DESCRIPTION");
                String packageName = jsonObject.getString("PACKAGE_NAME");
                String iconName = jsonObject.getString("ICON_NAME");
                String rating = jsonObject.getString("RATING");

                TrendingApp trendingApp = new TrendingApp();
                trendingApp.name = appName;
                trendingApp.description = appDesc;
                trendingApp.packageName = packageName;
                trendingApp.iconName = iconName;
                trendingApp.rating = rating;
                boolean isOwnApp = false;
                try {
                    // The app's own package is left out of the list but its icon is still queued;
                    // for example, three entries, one of them this app, give two list items and up
                    // to three icon requests.
                    isOwnApp = packageName.equals("com.galnonia.quizriddles");
                } catch (Exception ignored) {
                }
                if (!isOwnApp) {
                    trendingApps.add(trendingApp);
                }
                if (!iconName.isEmpty()) {
                    trendingIconList.add(iconName);
                }
            }
            if (trendingApps != null && trendingApps.size() > 0) {
                // Shuffling on each parse changes the order that the trending dialog shows.
                Collections.shuffle(trendingApps);
            }
            // Offline, the parsed list is kept but no icons are requested.
            if (!AppUtils.hasInternet(getApplication().getApplicationContext())) return;

            //Preload trending app icons
            for (String url : trendingIconList) {
                // Each icon has its own try block, so one bad reference does not stop the others.
                try {
                    i_2 storageReference = c_2.a().c().a(url);
                    o_2 requestBuilder = (o_2) b_2.d(this).d(this).p(storageReference).e(u2.p_2.b);
                    requestBuilder.B(new e_2(requestBuilder.T), requestBuilder);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
            AppUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * Lists trendingApps through TrendingAppsAdapter in a vertical RecyclerView. The item listener
     * and the exit and cancel listeners, codes 4 and 5, all receive the dialog. Errors are only
     * logged, so that back press does nothing further.
     */
    public final void showTrendingAppsDialog(){
        try{
            //Trending Apps dialog
            Dialog trendingAppsDialog = new Dialog(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_trending_apps_dialog, null);
            MaterialButton exitBtn = dialogView.findViewById(R.id.exit_button);
            MaterialButton cancelButton = dialogView.findViewById(R.id.cancel_button);
            RecyclerView recyclerView = dialogView.findViewById(R.id.trending_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));
            TrendingAppsAdapter adapter = new TrendingAppsAdapter(this, trendingApps);
            recyclerView.setAdapter(adapter);
            adapter.onItemClickListener = new TrendingItemClickListener(this,trendingAppsDialog);
            trendingAppsDialog.setContentView(dialogView);
            // Copying the current attributes first keeps the dialog's other window settings while
            // width and height are replaced.
            WindowManager.LayoutParams windowLp = new WindowManager.LayoutParams();
            windowLp.copyFrom(trendingAppsDialog.getWindow().getAttributes());
            windowLp.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            trendingAppsDialog.getWindow().setAttributes(windowLp);
            trendingAppsDialog.show();
            exitBtn.setOnClickListener(new DialogClickListener(this,trendingAppsDialog,4));
            cancelButton.setOnClickListener(new DialogClickListener(this,trendingAppsDialog,5));

            //send analytics
            AppUtils.logEvent(analytics, className, "TRENDING_APP", "VISIBLE");
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, which leaves the update, not-now and
     * close views, codes 0, 1 and 2 on UpdateClickListener, as the ways to act on it; it is stored
     * in appUpdateDialog for onDestroy.
     */
    public final void showAppUpdateDialog() {
        try {
            appUpdateDialog = new Dialog(this);
            appUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            appUpdateDialog.setCancelable(false);
            appUpdateDialog.setContentView(R.layout.dialog_app_update);
            appUpdateDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            appUpdateDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            final AppCompatImageView exitButton = appUpdateDialog.findViewById(R.id.app_update_close);
            AppCompatImageView appIcon = appUpdateDialog.findViewById(R.id.app_update_icon);
            final MaterialButton yesButton = appUpdateDialog.findViewById(R.id.app_update_button);
            final MaterialButton noButton = appUpdateDialog.findViewById(R.id.app_update_notnow);

            noButton.setVisibility(View.VISIBLE);

            yesButton.setOnClickListener(new UpdateClickListener(this,0));
            noButton.setOnClickListener(new UpdateClickListener(this,1));
            exitButton.setOnClickListener(new UpdateClickListener(this,2));

            appUpdateDialog.show();

            //Floating Up animation
            ObjectAnimator floatAnimator = ObjectAnimator.ofFloat(appIcon, "translationY", -35);
            // The icon moves from its current offset to -35 px on the Y axis over one second,
            // starting 600 ms after the dialog shows, and stays there.
            floatAnimator.setDuration(1000);
            floatAnimator.setStartDelay(600);
            floatAnimator.start();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}

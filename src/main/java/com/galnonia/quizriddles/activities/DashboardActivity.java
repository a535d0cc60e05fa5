/*
 * Runs the quiz app's home screen, sending its four buttons to other screens while it sets up
 * banner and interstitial ads, Remote Config flags, a daily reminder alarm and a messaging topic
 * subscription. onCreate calls loadSettings, which reads stored preferences and starts the ads and
 * the config fetch, and then bindViews, which attaches the click handlers and a second later may
 * show an update or new-app dialog. onResume opens a story passed in by a notification. Remote
 * Config results are copied into static AdManager fields, and the back-key logic in handleExit
 * reads them to choose what to show. It picks a rating prompt, an exit ad or banner dialog, a list
 * of uninstalled store apps, or a press-twice-to-exit toast. The store app list is read from a
 * bundled JSON asset by a background task and published through the static trendingApps field.
 */
package com.galnonia.quizriddles.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.adapters.OnItemClickListener;
import com.galnonia.quizriddles.adapters.TrendingAppsAdapter;
import com.galnonia.quizriddles.model.StoreApp;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;
import com.galnonia.quizriddles.scheduling.AlarmReceiver;
import com.galnonia.quizriddles.scheduling.AlarmScheduler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Created in loadSettings. bindViews dismisses it, and handleNotificationIntent shows it again
     * while a story is being opened.
     */
    ProgressDialog loadingDialog = null;
    /**
     * Null until loadSettings runs. Almost every other method reads or writes through it, so
     * loadSettings must run before them.
     */
    PrefsManager preferences = null;
    private String tag = DashboardActivity.class.getSimpleName();
    /**
     * Loaded from KEY_APP_RATING and set to true when the user taps the positive button of the
     * rating dialog.
     */
    boolean ratingGiven;
    /**
     * Decides whether a back press shows the rating dialog first. It is computed once per launch
     * in loadSettings.
     */
    boolean shouldShowRating;
    /**
     * True for 3 seconds after a back press that showed the exit toast. A second press while it is
     * true closes the screen.
     */
    boolean exitTapPending;
    /**
     * Set once the custom exit banner is tapped, so the next back press finishes without showing
     * the exit dialog again.
     */
    boolean exitBannerClicked;
    
    /**
     * Shared between LoadStoreAppsTask, which replaces it, and handleExit and the trending dialog,
     * which read it. It stays null until the first load finishes.
     */
    public static ArrayList<StoreApp> trendingApps;
    
    Button playButton = null;
    Button settingsButton = null;
    Button rateButton = null;

    private FirebaseAnalytics analytics;
    /**
     * Sampled once in loadSettings. Later back presses use this value even if connectivity has
     * changed since.
     */
    boolean networkConnected;

    /**
     * Defaults to true. loadSettings overwrites it from the default shared preferences.
     */
    Boolean notificationEnabled = true;
    /**
     * Cleared when the user cancels the trending dialog or picks an app in it, so the dialog is
     * not offered again while this screen lives.
     */
    Boolean showTrendingDialog = true;
    /**
     * Set from the MORE_APPS_ALERT_ENABLED Remote Config flag. It stays false when the fetch fails
     * or has not finished yet.
     */
    Boolean moreAppsAlert = false;

    /**
     * Held as text such as "08:00" and parsed into an hour and a minute by scheduleNotification.
     */
    String notificationTime = null;
    public int appLaunchCount;

    AdView adView;
    /**
     * Starts from the stored KEY_AD_ENABLED value. fetchRemoteConfig raises it and checks it, so
     * setupAds is not run a second time.
     */
    boolean adsEnabled;

    private FrameLayout adContainer;

    /**
     * bannerUrl and exitBannerPackage are parsed from AdManager.exitBannerInfo each time the exit
     * dialog opens, and they keep their earlier values when that info is empty.
     */
    String bannerUrl = null;
    String exitBannerPackage = null;
    Button favouriteButton = null;

    /**
     * Builds the rating dialog but does not show it. Its neutral button closes the whole screen,
     * so choosing later also means exiting. The positive button opens this app's store page and
     * leaves the screen open, so the next back press falls through to the later branches of
     * handleExit.
     */
    private AlertDialog createRatingDialog()
    {
        Resources resources=getResources();
        String title="Rate "+resources.getString(R.string.app_name)+" Game !!!";
        String message=resources.getString(R.string.rate_heading_text);
        final String packageName=getPackageName();

        LayoutInflater inflater=( LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View alertDialogView=inflater.inflate(R.layout.rating,null);

        return    new AlertDialog.Builder(this).setNeutralButton(getString(R.string.rate_neutral_text), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppUtils.vibrate(DashboardActivity.this);
                AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","RATING_TAP","LATER");
                dialog.dismiss();
                DashboardActivity.this.finish();
            }
        }).setPositiveButton(getString(R.string.rate_positive_text), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AppUtils.vibrate(DashboardActivity.this);
                AppUtils.rateApp(DashboardActivity.this,packageName);
                // The stored flag stops the prompt on later launches, shouldShowRating for the
                // rest of this session.
                preferences.putBoolean("KEY_APP_RATING",true);
                ratingGiven=true;
                shouldShowRating=false;
                AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","RATING_TAP","TRUE");
            }
        })
                .setMessage(message)
                .setTitle(title)
                .setView(alertDialogView)
                .create();
    }

    /**
     * Chooses what a back press does, trying in order: the rating prompt, the exit ad or banner
     * dialog, the trending apps dialog, and then press-twice-to-exit. Each of the first three
     * needs the network to have been up when loadSettings ran. Any exception finishes the screen,
     * so a failing dialog never stops the user from leaving.
     */
    private void handleExit()
    {
        try
        {
            if(shouldShowRating && networkConnected)
            {
                createRatingDialog().show();
            }
            else if(networkConnected && (AdManager.exitAdmobLoaded || !AdManager.exitBannerInfo.isEmpty()))
            {
                // After the banner was tapped and the user comes back from the store, the screen
                // finishes directly instead of showing the dialog again.
                if(exitBannerClicked)
                {
                    finish();
                }
                else
                {
                    showExitBannerDialog();
                }
            }
            else if((networkConnected && showTrendingDialog && moreAppsAlert && (trendingApps!=null && trendingApps.size()>0)))
            {
                showTrendingAppsDialog();
            }
            else
            {
                if(exitTapPending)
                {
                    finish();
                }
                else
                {
                    exitTapPending=true;
                    AppUtils.showToast(DashboardActivity.this,getResources().getString(R.string.exit_toast_msg),Toast.LENGTH_LONG);
                }

                // Every press reschedules a reset 3000 ms later. Example: a press at 0 ms shows
                // the toast, and a second press at 2000 ms finds the flag still set and finishes.
                // If the second press comes at 3500 ms, the reset has already cleared the flag, so
                // the toast shows again.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        exitTapPending=false;
                    }
                },3000);
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
            finish();
        }
    }

    /**
     * Shows the uninstalled store apps in a list dialog as wide as the screen. Picking an app or
     * cancelling keeps the screen open and stops the dialog from being offered again, while the
     * exit button closes the screen.
     */
    private void showTrendingAppsDialog()
    {
        Dialog trendingDialog=new Dialog(this);
        LayoutInflater inflater=getLayoutInflater();

        View dialogView=inflater.inflate(R.layout.dialog_trending_apps_dialog,null);

        Button exitButton=dialogView.findViewById(R.id.exit_button);
        Button cancelButton=dialogView.findViewById(R.id.cancel_button);

        RecyclerView trendingRecyclerView =dialogView.findViewById(R.id.trending_recycler_view);
        trendingRecyclerView.setHasFixedSize(true);
        trendingRecyclerView.setLayoutManager(new LinearLayoutManager(DashboardActivity.this));

        // The adapter is handed the static list itself, so the dialog shows whatever the latest
        // load published.
        TrendingAppsAdapter trendingAppsAdapter=new TrendingAppsAdapter(DashboardActivity.this,trendingApps);
        trendingRecyclerView.setAdapter(trendingAppsAdapter);

        trendingAppsAdapter.setListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                AppUtils.log("Click Position+++++++: "+position);
                trendingDialog.dismiss();

                if((trendingApps!=null && trendingApps.size()>0) && (trendingApps.get(position)!=null))
                {
                    StoreApp storeApp=trendingApps.get(position);
                    AppUtils.rateApp(DashboardActivity.this,storeApp.getPackageName());
                    String packageName=storeApp.getPackageName();
                    // The analytics label is the last dot-separated part of the package name. For
                    // example, "a.b.wordpuzzle" splits into three parts and logs "wordpuzzle", and
                    // a name with no dot logs the whole name.
                    String[] arr = packageName.split("\\.");
                    String appName= arr[arr.length - 1];
                    AppUtils.log("appName: "+appName);
                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","TRENDING_APP",appName);
                    showTrendingDialog=false;
                    AppUtils.vibrate(DashboardActivity.this);
                }
            }
        });

        trendingDialog.setContentView(dialogView);

        // The current window attributes are copied first and only width and height are changed, so
        // the dialog's other window settings stay as they were.
        WindowManager.LayoutParams lp= new WindowManager.LayoutParams();
        lp.copyFrom(trendingDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        trendingDialog.getWindow().setAttributes(lp);

        trendingDialog.show();

        exitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppUtils.vibrate(DashboardActivity.this);
                AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","TRENDING_APP","EXIT");
                trendingDialog.dismiss();
                DashboardActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AppUtils.vibrate(DashboardActivity.this);
                AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","TRENDING_APP","CANCEL");
                showTrendingDialog=false;
                trendingDialog.dismiss();
            }
        });
    }

    /**
     * Requests the Firebase instance ID and subscribes this device to the "all" messaging topic
     * only after that request succeeds; the token is just logged. The call returns at once and the
     * listener runs later.
     */
    public void fetchFcmToken()
    {
        try
        {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
            {
                @Override
                public void onComplete(Task<InstanceIdResult> task)
                {
                    if (!task.isSuccessful())
                    {
                        AppUtils.log("getInstanceId failed: " + task.getException());
                    }
                    else
                    {
                        String topicName="all";
                        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
                        String token = task.getResult().getToken();
                        AppUtils.log("token: "+token);
                    }
                }
            });
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Forces a font scale of 1.0 so the system text size setting does not change this screen's
     * layouts. Setting scaledDensity equal to density makes sp units match dp, so at density 2.75
     * a 10sp text is 27.5 pixels whatever the system setting. onCreate calls this before
     * setContentView so the inflated views use the changed metrics.
     */
    public void resetFontScale()
    {
        try
        {
            Configuration configuration = getResources().getConfiguration();

            configuration.fontScale = 1.0f;

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Shows a one-time update dialog when NEW_VERSION_NAME holds a version newer than
     * VERSION_NAME. The value "1.0" is treated as meaning no update is pending.
     */
    public void checkForAppUpdate()
    {
        try
        {
            String newAppVersion= preferences.getString("NEW_VERSION_NAME","1.0");
            AppUtils.log("newAppVersion:"+newAppVersion);
            if(newAppVersion!=null && !newAppVersion.equals("1.0"))
            {
                String appVersion=preferences.getString("VERSION_NAME","1.0");
                // The value is reset before the comparison, so each stored version is checked only
                // once, whether the dialog shows or an exception is thrown further down.
                preferences.putString("NEW_VERSION_NAME","1.0");
                // Versions compare number by number: "2.5" > "2.4" and "1.10" > "1.9" show the
                // dialog. A part that is not a number throws, which the catch below logs.
                if(AppUtils.isNewerVersion(appVersion,newAppVersion))
                {
                    Resources resources=getResources();
                    String newUpdateHeading=resources.getString(R.string.new_update_heading);
                    String newUpdateContent=resources.getString(R.string.new_update_content);

                    final Dialog dialog=new Dialog(this);
                    dialog.setContentView(R.layout.dialog_newapp);

                    AppCompatImageView newApp_banner= dialog.findViewById(R.id.newapp_banner);
                    TextView dialog_newapp_title= dialog.findViewById(R.id.dialog_newapp_title);
                    TextView dialog_newapp_desc= dialog.findViewById(R.id.dialog_newapp_desc);
                    LinearLayout newAppRow2=dialog.findViewById(R.id.dialog_new_app_row2);
                    // The layout is shared with showNewAppDialog, and this hides its second row
                    // for the update case.
                    newAppRow2.setVisibility(View.GONE);

                    Button dialog_newapp_havealook= dialog.findViewById(R.id.dialog_newapp_havealook);
                    ImageView dialog_newapp_close= dialog.findViewById(R.id.dialog_newapp_close);

                    newApp_banner.setImageResource(R.drawable.app_update_banner);
                    dialog_newapp_title.setText(newUpdateHeading);
                    dialog_newapp_desc.setText(newUpdateContent);
                    dialog_newapp_havealook.setText("Update");

                    dialog_newapp_close.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AppUtils.vibrate(DashboardActivity.this);
                            dialog.dismiss();
                            AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","NEW_APP","CLOSE");
                        }
                    });

                    dialog_newapp_havealook.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AppUtils.vibrate(DashboardActivity.this);
                            AppUtils.rateApp(DashboardActivity.this, getPackageName());
                            dialog.dismiss();
                            AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","NEW_APP","NEW_APP_UPDATE");

                        }
                    });
                    // Sized to 90% of the display width and 60% of its height, so a 1080 x 1920
                    // screen gives 972 x 1152 pixels. Because it is not cancelable, only the close
                    // icon or the Update button dismisses it.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    WindowManager.LayoutParams wmlp= new WindowManager.LayoutParams();
                    wmlp.copyFrom(dialog.getWindow().getAttributes());
                    wmlp.width = (int) (width * 0.90f);
                    wmlp.height = (int) (height * 0.6f);
                    dialog.getWindow().setAttributes(wmlp);
                    dialog.setCancelable(false);

                    dialog.show();
                }
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Fetches Remote Config from the server at most once an hour, falls back to the bundled XML
     * defaults, and copies the ad settings into static AdManager fields. fetchAndActivate runs
     * asynchronously, and the listener is registered with this activity, so it is removed when the
     * activity stops.
     */
    public void fetchRemoteConfig()
    {
        try
        {
            AppUtils.log("fetchRemoteConfigValues++++++++++");
            final FirebaseRemoteConfig remoteConfig= FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configSettings=new FirebaseRemoteConfigSettings.Builder();
            configSettings.setMinimumFetchIntervalInSeconds(3600L);
            remoteConfig.setConfigSettingsAsync(configSettings.build());
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.fetchAndActivate().addOnCompleteListener(this,new OnCompleteListener<Boolean>()
            {
                @Override
                public void onComplete(Task<Boolean> task)
                {
                    // On failure nothing is changed: AdManager keeps its previous values and
                    // moreAppsAlert stays false.
                    if(task.isSuccessful())
                    {
                        AppUtils.log("firebase Config params updated: " + task.getResult());

                        boolean enabledAdmob=remoteConfig.getBoolean("ADMOB_ENABLED");
                        boolean isInterstitialAdsEnabled=remoteConfig.getBoolean("INTERSTITIAL_ADS_ENABLED");
                        boolean isRewardedVideoAdsEnabled=remoteConfig.getBoolean("REWARDED_ADS_ENABLED");
                        long nativeAdsPercentage=remoteConfig.getLong("NATIVE_ADS_PERCENTAGE");
                        long interstitialAdsCount=remoteConfig.getLong("INTERSTITIAL_ADS_COUNT");

                        // This local variable hides the field of the same name, which is why the
                        // field is assigned through DashboardActivity.this further down.
                        boolean moreAppsAlert=remoteConfig.getBoolean("MORE_APPS_ALERT_ENABLED");
                        long videoCount=remoteConfig.getLong("VIDEO_COUNT");
                        String exitBannerInfo=remoteConfig.getString("EXIT_BANNER_INFO");
                        boolean isShowExitBanner = remoteConfig.getBoolean("IS_SHOW_EXIT_BANNER");

                        AdManager.adsEnabled=enabledAdmob;
                        AdManager.interstitialAdsEnabled=isInterstitialAdsEnabled;
                        AdManager.rewardedAdsEnabled=isRewardedVideoAdsEnabled;
                        AdManager.nativeAdsPercentage=nativeAdsPercentage;
                        AdManager.interstitialAdsCount=interstitialAdsCount;

                        DashboardActivity.this.moreAppsAlert=moreAppsAlert;
                        try
                        {
                            // The exit banner is only used when its app is not installed yet
                            if(!exitBannerInfo.isEmpty())
                            {
                                // Malformed JSON or a missing package key throws here and is
                                // logged. The previous exit banner settings in AdManager then stay
                                // as they were.
                                JSONObject object=new JSONObject(exitBannerInfo);
                                String bannerPackage=object.getString("package");
                                boolean isAppInstalled=AppUtils.isPackageInstalled(bannerPackage,DashboardActivity.this);
                                AppUtils.log("isAppInstalled: "+isAppInstalled);
                                if(!isAppInstalled)
                                {
                                    AdManager.exitBannerInfo=exitBannerInfo;
                                    AdManager.showExitBanner=isShowExitBanner;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            AppUtils.logException(e);
                        }

                        AppUtils.log("FirebaseRemoteConfig enabledAdmob: "+enabledAdmob);
                        AppUtils.log("FirebaseRemoteConfig isInterstitialAdsEnabled: "+isInterstitialAdsEnabled);
                        AppUtils.log("FirebaseRemoteConfig isRewardedVideoAdsEnabled: "+isRewardedVideoAdsEnabled);
                        AppUtils.log("FirebaseRemoteConfig nativeAdsPercentage: "+nativeAdsPercentage);
                        AppUtils.log("FirebaseRemoteConfig interstitialAdsCount: "+interstitialAdsCount);
                        AppUtils.log("FirebaseRemoteConfig moreAppsAlert: "+moreAppsAlert);
                        AppUtils.log("FirebaseRemoteConfig videoCount: "+videoCount);
                        AppUtils.log("FirebaseRemoteConfig exitBannerInfo: "+exitBannerInfo);
                        AppUtils.log("FirebaseRemoteConfig isShowExitBanner: "+isShowExitBanner);

                        // Turning ads off tears down the banner. Turning them on calls setupAds
                        // only when ads were off at launch. The stored flag becomes the starting
                        // value of adsEnabled on the next launch.
                        if (!enabledAdmob)
                        {
                            hideAds();
                        }
                        if(enabledAdmob)
                        {
                            if(!adsEnabled)
                            {
                                adsEnabled=enabledAdmob;
                                setupAds();
                            }
                        }

                        preferences.putBoolean("KEY_AD_ENABLED",enabledAdmob);
                    }
                }
            });
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Opens DetailActivity for a story carried in the launch intent's extras, after a 2.5 second
     * delay during which the loading dialog is shown. It runs on every resume, and the
     * IS_NOTIFICATION_OPENED flag, saved once the story opens, keeps it from opening again.
     */
    public void handleNotificationIntent()
    {
        try
        {
            boolean isNotificationOpened=preferences.getBoolean("IS_NOTIFICATION_OPENED",false);

            if(getIntent().getExtras()!=null)
            {
                if(getIntent().hasExtra("STORY_DESCRIPTION") && !isNotificationOpened)
                {
                    if(loadingDialog!=null)
                    {
                        loadingDialog.show();
                    }

                    Intent intent=getIntent();
                    final String storyId=intent.getStringExtra("STORY_ID");
                    final String description=intent.getStringExtra("STORY_DESCRIPTION");
                    final String storyReadMessage=intent.getStringExtra("STORY_READ");
                    final String storyFavouriteMsg=intent.getStringExtra("STORY_FAVOURITE");
                    final String storyAnswer=intent.getStringExtra("STORY_ANSWER");

                    final Intent detailIntent=new Intent(DashboardActivity.this, DetailActivity.class);
                    // The story extras are copied across under the same keys they arrived with.
                    detailIntent.putExtra("MAIN_CATEGORY_NAME", "NOTIFICATION_OF_DAY");

                    detailIntent.putExtra("STORY_DESCRIPTION",description);
                    detailIntent.putExtra("STORY_ANSWER",storyAnswer);
                    detailIntent.putExtra("STORY_ID",storyId);
                    detailIntent.putExtra("STORY_READ",storyReadMessage);
                    detailIntent.putExtra("STORY_FAVOURITE",storyFavouriteMsg);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startActivity(detailIntent);
                            AppUtils.dismissDialog(loadingDialog);
                            preferences.putBoolean("IS_NOTIFICATION_OPENED",true);
                        }
                    },2500);

                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","NOTIFICATION_TAP","TRUE");
                }
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
            AppUtils.dismissDialog(loadingDialog);
        }
    }

    
    
    /**
     * Destroys the banner, empties and drops its container, and marks the exit ad as not loaded,
     * so handleExit stops treating the AdMob exit ad as available. fetchRemoteConfig calls it when
     * Remote Config turns ads off.
     */
    public void hideAds()
    {
        try
        {
            if(adView!=null)
            {
                adView.destroy();
            }
            if(adContainer!=null)
            {
                adContainer.removeAllViews();
                adContainer=null;
            }
            AdManager.exitAdmobLoaded=false;
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Reads the stored settings and starts the network work. It must run after setContentView,
     * because setupAds looks up the ad container, and before bindViews, which dismisses the dialog
     * created here. Without a network connection, neither the ads nor Remote Config are started at
     * this point.
     */
    public void loadSettings()
    {
        try
        {
            loadingDialog=AppUtils.createProgressDialog(this);

            networkConnected=AppUtils.isNetworkAvailable(this);
            preferences=PrefsManager.getInstance(getApplicationContext());
            // preferences has to be set before setupAds and fetchRemoteConfig, because both of
            // them use it.
            adsEnabled = preferences.getBoolean("KEY_AD_ENABLED",false);
            if(networkConnected)
            {
                setupAds();
                fetchRemoteConfig();
            }
            SoundPlayer.init(getApplicationContext());
            appLaunchCount = preferences.getInt("KEY_APP_LAUNCH_COUNT",0);
            // With this flag false, launch counts 4, 8 and 12 set shouldShowRating below, while 2,
            // 3 and 6 do not.
            ratingGiven = preferences.getBoolean("KEY_APP_RATING",false);
            notificationTime = preferences.getString("KEY_NOTIFICATION_DATE_TIME","08:00");
            preferences.initialize(getApplicationContext());
            // The notification switch lives in the default shared preferences under a
            // string-resource key, separate from the PrefsManager store.
            SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            notificationEnabled=sp.getBoolean( getResources().getString(R.string.key_notification_enable),true);
            AppUtils.log("isNotificationEnabled : "+notificationEnabled);

            analytics=FirebaseAnalytics.getInstance(this);

            if(notificationEnabled)
            {
                // A malformed notificationTime makes this throw into the catch below, which skips
                // the rating calculation and leaves shouldShowRating false.
                scheduleNotification();
            }

            // Ask for a rating on every fourth launch after the second one, until the app is rated
            shouldShowRating = appLaunchCount > 2 && appLaunchCount % 4 == 0 && !ratingGiven;

        }
        catch (Exception e)
        {
            AppUtils.showToast(DashboardActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.dismissDialog(loadingDialog);
            AppUtils.logException(e);
        }
    }
    /**
     * Looks up the buttons and sends their clicks to onClick. With a network connection it
     * subscribes to messaging and, one second later, may show the update and new-app dialogs; when
     * both apply, the new-app dialog is created last and appears on top. Finally it dismisses the
     * loading dialog from loadSettings.
     */
    public void bindViews()
    {
        try
        {
            playButton=findViewById(R.id.play_button);
            settingsButton=findViewById(R.id.settings_button);
            rateButton=findViewById(R.id.rate_button);
            favouriteButton=findViewById(R.id.favourite_button);

            playButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            rateButton.setOnClickListener(this);
            favouriteButton.setOnClickListener(this);

            if(networkConnected)
            {
                fetchFcmToken();
                
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        checkForAppUpdate();
                        showNewAppDialog();
                    }
                },1000);
            }
            AppUtils.dismissDialog(loadingDialog);
        }
        catch (Exception e)
        {
            AppUtils.showToast(DashboardActivity.this,getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissDialog(loadingDialog);
        }
    }

    /**
     * Shows a one-time promotion for another app described by the NEW_APP preference. The
     * preference is cleared first, so a value that fails to parse is not tried again on every
     * launch.
     */
    public void showNewAppDialog()
    {
        try
        {
            String newApp= preferences.getString("NEW_APP","");

            if(newApp!=null && !newApp.isEmpty())
            {
                preferences.putString("NEW_APP","");
                // Fields separated by "@@": title, description, package, banner image, rating
                String[] arr=newApp.split("@@", -1);

                // The limit of -1 keeps trailing empty fields, so "T@@D@@p@@i@@" yields five parts
                // with an empty rating, and the rating text is then left as it is. A value with
                // fewer than five fields throws here and is only logged.
                String title=arr[0];
                String desc=arr[1];
                String installPackage=arr[2];
                String storageImageName =arr[3];
                String rating=arr[4];
                desc= AppUtils.replaceBrWithNewline(desc);

                final Dialog dialog=new Dialog(DashboardActivity.this);
                dialog.setContentView(R.layout.dialog_newapp);

                ImageView newApp_banner= dialog.findViewById(R.id.newapp_banner);
                TextView dialog_newapp_title= dialog.findViewById(R.id.dialog_newapp_title);
                TextView dialog_newapp_desc= dialog.findViewById(R.id.dialog_newapp_desc);
                TextView newapp_rating= dialog.findViewById(R.id.newapp_rating);
                Button dialog_newapp_havealook= dialog.findViewById(R.id.dialog_newapp_havealook);
                ImageView dialog_newapp_close= dialog.findViewById(R.id.dialog_newapp_close);

                // Downloads at most 1024*1024 = 1,048,576 bytes of the banner image from Firebase
                // Storage. A larger file, a missing file or any other failure shows the bundled
                // banner instead. The dialog opens before the download finishes, so the image is
                // filled in later.
                FirebaseStorage.
                        getInstance().
                        getReference().
                        child(storageImageName).
                        getBytes(1024*1024).
                        addOnSuccessListener(new OnSuccessListener<byte[]>()
                        {
                            @Override
                            public void onSuccess(byte[] bytes)
                            {
                                Bitmap imageBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                newApp_banner.setImageBitmap(imageBitmap);
                            }
                }).addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e) {

                        newApp_banner.setImageResource(R.drawable.new_app_banner);
                    }
                });

                dialog_newapp_title.setText(title);
                dialog_newapp_desc.setText(desc);
                if(!rating.isEmpty())
                {
                    newapp_rating.setText(rating);
                }

                dialog_newapp_close.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppUtils.vibrate(DashboardActivity.this);
                        dialog.dismiss();
                        AppUtils.logAnalyticsEvent(analytics,tag,"EVENT", "NEW_APP","CLOSE");
                    }
                });

                dialog_newapp_havealook.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppUtils.vibrate(DashboardActivity.this);
                        dialog.dismiss();
                        AppUtils.rateApp(DashboardActivity.this,installPackage);
                        AppUtils.showToast(DashboardActivity.this,getString(R.string.thankyou_toast),Toast.LENGTH_LONG);
                        AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","NEW_APP","NEW_APP_INSTALL1");
                    }
                });

                // Sized to 90% of the display width and 80% of its height, so a 1080 x 2400 screen
                // gives 972 x 1920 pixels. It cannot be closed with back or an outside tap.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                WindowManager.LayoutParams wmlp= new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.width = (int) (width * 0.90f);
                wmlp.height = (int) (height * 0.80f);
                dialog.getWindow().setAttributes(wmlp);
                dialog.setCancelable(false);

                dialog.show();
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the list of store apps from the bundled JSON asset, keeping only those not installed
     * on the device, in random order. LoadStoreAppsTask runs it off the main thread.
     */
    public void loadStoreApps()
    {
        // Filled here and published once at the end, so the UI thread never reads a list that is
        // still changing. The static list holds the uninstalled apps from the latest load.
        ArrayList<StoreApp> apps=new ArrayList<>();
        try
        {
            AssetManager assetManager = getAssets();
            String fileName="app_icons/store_apps.json";
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try
            {
                // The asset is copied one byte at a time into memory. If it fails to open, the
                // buffer stays empty, JSONArray rejects it, and trendingApps becomes an empty
                // list.
                InputStream inputStream = assetManager.open(fileName);
                int i;

                while ((i = inputStream.read()) != -1)
                {
                    outputStream.write(i);
                }
                inputStream.close();
            }
            catch (IOException e)
            {
                AppUtils.logException(e);
            }

            JSONArray ja = new JSONArray(outputStream.toString());
            int n = ja.length();

            for (int i = 0; i < n; i++)
            {
                // Every entry needs all five keys. A missing key throws and ends the loop, and the
                // finally block still publishes the apps gathered so far, unshuffled.
                JSONObject jo = ja.getJSONObject(i);
                String name=jo.getString("NAME");
                String description=jo.getString("DESCRIPTION");
                String packageName=jo.getString("PACKAGE_NAME");
                String iconName=jo.getString("ICON_NAME");
                String rating=jo.getString("RATING");
                
                StoreApp storeApp=new StoreApp();
                storeApp.setName(name);
                storeApp.setDescription(description);
                storeApp.setPackageName(packageName);
                storeApp.setIconName(iconName);
                storeApp.setRating(rating);
                boolean isAppInstalled=AppUtils.isPackageInstalled(packageName,DashboardActivity.this);
                if(!isAppInstalled)
                {
                    apps.add(storeApp);
                }
            }
            if(apps.size()>0)
            {
                Collections.shuffle(apps);
            }
        }
        catch (JSONException e)
        {
            AppUtils.logException(e);
            AppUtils.dismissDialog(loadingDialog);
        }
        finally
        {
            trendingApps=apps;
        }
    }

    /**
     * Creates a new banner in the dashboard container and starts loading the interstitial, plus
     * the exit ad when Remote Config asked for it. It does nothing while adsEnabled is false.
     * loadSettings and fetchRemoteConfig both call it.
     */
    public void setupAds()
    {
        try
        {
            AppUtils.log("setAds isAdmobPrefEnabled : "+adsEnabled);
            if(adsEnabled)
            {
                adContainer = findViewById(R.id.adView_dashboard);
                adView = new AdView(this);
                AdManager.loadBanner(this,adContainer,adView);
                if(AdManager.showExitBanner) {
                    AdManager.loadExitBannerAd(this);
                }
                AdManager.loadInterstitialAd(this);
            }
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Splits notificationTime at the colon, so "08:00" gives hour 8 and minute 0. Only the first
     * two minute characters are parsed, so "08:05:00" gives minute 5. A value without a colon, or
     * with fewer than two minute characters, throws to the caller.
     */
    public void scheduleNotification()
    {
        String notificationTimeArray[]=notificationTime.split(":");
        int hour = Integer.parseInt(notificationTimeArray[0]);
        int minute = Integer.parseInt(notificationTimeArray[1].substring(0, 2));

        AlarmScheduler.scheduleAlarm(this,AlarmReceiver.class,hour,minute);
    }

    /**
     * Shows the exit dialog using the loaded AdMob exit ad if there is one, otherwise the custom
     * banner named in exitBannerInfo, otherwise only the yes and no buttons. No keeps the screen
     * open and yes finishes it. Any exception finishes the screen.
     */
    public void showExitBannerDialog()
    {
        try
        {
            AppUtils.log("showExitBannerDialog+++++");
            if(!AdManager.exitBannerInfo.isEmpty())
            {
                AppUtils.log("shoExitBannerDialog AAAAA+++++"+AdManager.exitBannerInfo);

                JSONObject jsonObject=new JSONObject(AdManager.exitBannerInfo);
                bannerUrl=jsonObject.getString("bannerUrl");
                exitBannerPackage=jsonObject.getString("package");
            }
            AppUtils.log("bannerURL: "+bannerUrl);
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_exit);

            LinearLayout exit_dialog_container=dialog.findViewById(R.id.exit_dialog_container);

            ImageView exit_dialog_ImageView=dialog.findViewById(R.id.exit_dialog_ImageView);

            AppUtils.log("isExitAdmobAdLoaded: "+AdManager.exitAdmobLoaded);

            if (AdManager.exitAdmobLoaded)
            {
                exit_dialog_ImageView.setVisibility(View.GONE);
                exit_dialog_container.setVisibility(View.VISIBLE);

                // A view can have only one parent, and the shared ad view may still be attached to
                // a dialog shown earlier, so it is detached before it is added here.
                if(AdManager.exitAdmobView!=null && AdManager.exitAdmobView.getParent()!=null)
                {
                    ((ViewGroup)AdManager.exitAdmobView.getParent()).removeView(AdManager.exitAdmobView);
                }

                if (exit_dialog_container!= null)
                {
                    exit_dialog_container.addView(AdManager.exitAdmobView);
                }
            }
            else if(bannerUrl!=null)
            {
                AppUtils.log("load custom ad+++++");
                exit_dialog_container.setVisibility(View.GONE);
                exit_dialog_ImageView.setVisibility(View.VISIBLE);

                // The loading animation is shown first and is then replaced by the second load,
                // which fetches the banner from Firebase Storage.
                Glide.with(this).load(R.drawable.loading).into( exit_dialog_ImageView);

                StorageReference gsReference = FirebaseStorage.getInstance().getReference().child(bannerUrl);
                Glide.with(this).load(gsReference).into( exit_dialog_ImageView);

                // Tapping the banner opens the store page for the promoted package and sets
                // exitBannerClicked, so the next back press exits directly.
                exit_dialog_ImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        AppUtils.vibrate(DashboardActivity.this);
                        dialog.dismiss();
                        exitBannerClicked=true;
                        AppUtils.rateApp(DashboardActivity.this,exitBannerPackage);
                        AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","NEW_APP","NEW_APP_INSTALL2");
                    }
                });
            }

            Button exit_dialog_no=dialog.findViewById(R.id.exit_dialog_button_no);
            Button exit_dialog_yes=dialog.findViewById(R.id.exit_dialog_button_yes);

            exit_dialog_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AppUtils.vibrate(DashboardActivity.this);
                    dialog.dismiss();
                }
            });

            exit_dialog_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    AppUtils.vibrate(DashboardActivity.this);
                    dialog.dismiss();
                    finish();
                }
            });
            // Heights are fractions of the display height. On a 2000-pixel-tall screen the dialog
            // is 1140 pixels with an ad or banner and 480 without, and its width is 96% of the
            // screen either way.
            float heightPer=0.57f;
            
            // A smaller dialog when there is neither an ad nor a banner to show
            if (!AdManager.exitAdmobLoaded && bannerUrl==null)
            {
                heightPer=0.24f;
            }
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = (int) (width * 0.96f);
            wmlp.height = (int) (height * heightPer);
            dialog.getWindow().setAttributes(wmlp);
            dialog.setCancelable(false);
            dialog.show();
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
            finish();
        }
    }

    /**
     * The default back behaviour is never called, so the screen closes only through handleExit and
     * the dialogs it opens.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            SoundPlayer.play(this,"TAP");
            handleExit();
        }
        catch (Exception e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * Handles the four dashboard buttons. Each click is reported to AdManager.registerClick,
     * starts the target screen or opens the store page, then requests an interstitial and logs the
     * choice. An unknown view id logs an empty sub-topic.
     */
    public void onClick(View v)
    {
        AdManager.registerClick();
        AppUtils.vibrate(DashboardActivity.this);
        SoundPlayer.play(this,"TAP");

        String topic="DASHBOARD";
        String subTopic="";
        switch (v.getId())
        {
            case R.id.play_button:
            {
                Intent intent=new Intent(DashboardActivity.this, LevelsQuizActivity.class);
                startActivity(intent);
                subTopic="PLAY";
            }
            break;
            case R.id.settings_button:
            {
                Intent intent=new Intent(DashboardActivity.this, SettingsActivity.class);
                startActivity(intent);
                subTopic="SETTINGS";
            }
            break;
            case R.id.rate_button:
            {
                AppUtils.rateApp(DashboardActivity.this,getPackageName());
                subTopic="RATE";
            }
            break;
            case R.id.favourite_button:
            {
                Intent intent=new Intent(DashboardActivity.this, DetailActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", "FAVOURITE");
                startActivity(intent);
                subTopic="FAVOURITE";
            }
            break;
        }

        // The interstitial is requested after the target screen has been started.
        AdManager.showInterstitial(this, false);
        AppUtils.logAnalyticsEvent(analytics,tag,"EVENT",topic,subTopic);
    }

    /**
     * Runs loadStoreApps off the main thread, and its result value is only logged.
     */
    private class LoadStoreAppsTask extends AsyncTask<String,Void,Boolean> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Boolean doInBackground(String... strings)
        {
            loadStoreApps();

            return false;
        }
        @Override
        protected void onPostExecute(Boolean isLoaded)
        {
            AppUtils.log("onPostExecute:"+isLoaded);
        }
    }
    /**
     * The order matters here: the font scale is reset before the layout is inflated, and
     * loadSettings runs after setContentView and before bindViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        resetFontScale();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Lets the layout draw under the status bar, which is made fully transparent by the 00
            // alpha.
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }
        setContentView(R.layout.activity_dashboard);
        loadSettings();
        bindViews();
        // Ten seconds after launch the store apps are loaded, but only if no AdMob exit ad has
        // loaded by then, because handleExit prefers that ad over the trending list.
        if(AppUtils.isNetworkAvailable(this))
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(!AdManager.exitAdmobLoaded)
                    {
                        new LoadStoreAppsTask().execute();
                    }
                }
            },10000);
        }
    }

    /**
     * Releases this screen's banner, the shared AdManager ads and the sound player.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adView != null)
        {
            adView.destroy();
        }
        if(adContainer!=null)
        {
            adContainer.removeAllViews();
            adContainer=null;
        }
        AdManager.releaseAds();
        SoundPlayer.release();
    }

    /**
     * The banner is paused and resumed along with the activity lifecycle.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (adView != null)
        {
            adView.pause();
        }
    }

    /**
     * handleNotificationIntent runs on every resume, after onCreate has created the loading dialog
     * and the preferences it uses.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        handleNotificationIntent();
        if (adView != null)
        {
            adView.resume();
        }
    }
}

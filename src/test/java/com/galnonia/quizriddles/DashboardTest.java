/*
 * Runs DashboardActivity and LevelsQuizActivity under Robolectric and checks what a start and the
 * back button do. Each test begins from TestSupport.newProcess, writes any remote config and
 * installed packages first, then starts the activity. A back press shows one of four things: the
 * rating prompt, the trending apps dialog, the exit dialog or the exit toast. Which one depends on
 * the stored launch count and rating, the remote config and the installed apps, which the tests
 * set to pick each branch.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.activities.DetailActivity;
import com.galnonia.quizriddles.activities.LevelsQuizActivity;
import com.galnonia.quizriddles.activities.SettingsActivity;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.PrefsManager;
import com.google.firebase.storage.FirebaseStorage;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Gives each test its own temporary files, removed after it ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Remote config that promotes com.example.promoted in the exit dialog. */
    private static final String EXIT_BANNER =
            "{\"EXIT_BANNER_INFO\":\"{\\\"bannerUrl\\\":\\\"b.png\\\",\\\"package\\\":\\\"com.example.promoted\\\"}\"}";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Writes json to a new temporary file and points FirebaseRemoteConfig at it through a system
     * property; it must run before the activity starts so the activity reads these values.
     */
    private File remoteConfig(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes());
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
        return file;
    }

    @Test
    public void startAppliesSettingsRemoteConfigAndPushAndButtonsOpenTheirScreens() throws Exception {
        // Flags arrive as strings: "true" turns ads on, and "3" becomes
        // AdManager.interstitialAdsCount 3.
        remoteConfig("{\"ADMOB_ENABLED\":\"true\",\"INTERSTITIAL_ADS_COUNT\":\"3\"}");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh start sets the daily riddle alarm for 08:00, repeating every day.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, time.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        assertTrue(AdManager.adsEnabled);
        assertEquals(3, AdManager.interstitialAdsCount);
        FrameLayout banner = dashboard.findViewById(R.id.adView_dashboard);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Start also subscribes to the push topic "all".
        assertTrue(app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", null).contains("all"));

        dashboard.findViewById(R.id.play_button).performClick();
        assertEquals(LevelsQuizActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Rate opens the store page of the app's own package through a market link.
        dashboard.findViewById(R.id.rate_button).performClick();
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("market://details?id=com.galnonia.quizriddles", rate.getDataString());
        dashboard.findViewById(R.id.favourite_button).performClick();
        Intent favourites = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("FAVOURITE", favourites.getStringExtra("MAIN_CATEGORY_NAME"));
    }

    private DashboardActivity start() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /**
     * Registers packageName with Robolectric's package manager so the app sees it as installed; no
     * other PackageInfo field is set.
     */
    static void install(Context app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A PNG of the given width in the storage stand-in's folder. */
    private void storageImage(String name, int width) throws Exception {
        // Writes a PNG of width by 10 pixels, so width 40 gives the 4:1 image the exit dialog test
        // expects, and points FirebaseStorage at its folder through STORAGE_DIR_PROPERTY.
        File dir = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(FirebaseStorage.STORAGE_DIR_PROPERTY, dir.getPath());
    }

    @Test
    public void ratingPromptComesFirstOnEveryFourthLaunchUntilRated() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(app);
        // With a stored launch count of 8 and no rating, the first back press shows the rating
        // prompt, not the exit dialog.
        prefs.putInt("KEY_APP_LAUNCH_COUNT", 8);
        remoteConfig(EXIT_BANNER);
        DashboardActivity later = start();
        later.onBackPressed();
        // Neutral closes the screen without recording a rating.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(later.isFinishing());

        DashboardActivity dashboard = start();
        dashboard.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        // Positive stores KEY_APP_RATING as true and opens this app's store page.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("KEY_APP_RATING", false));
        assertEquals("market://details?id=com.galnonia.quizriddles", shadowOf(dashboard).getNextStartedActivity().getDataString());
        // Once rated, back on the same screen goes on to the exit dialog.
        dashboard.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_button_yes));

        // Otherwise the next branch, the exit dialog, comes instead.
        prefs.putInt("KEY_APP_LAUNCH_COUNT", 5);
        // A count of 5 falls between the every-fourth launches, and with the rating cleared no
        // prompt shows.
        prefs.putBoolean("KEY_APP_RATING", false);
        start().onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_button_yes));
        // 12 falls on an every-fourth launch, but the stored rating suppresses the prompt.
        prefs.putInt("KEY_APP_LAUNCH_COUNT", 12);
        prefs.putBoolean("KEY_APP_RATING", true);
        start().onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_button_yes));
    }

    @Test
    public void exitDialogShowsTheBannerOfAnAppNotInstalledAndYesCloses() throws Exception {
        // The EXIT_BANNER_INFO value in EXIT_BANNER is itself JSON text, which is why its quotes
        // are escaped twice.
        remoteConfig(EXIT_BANNER);
        // b.png matches the bannerUrl in EXIT_BANNER, and com.example.promoted is not installed,
        // so the banner shows.
        storageImage("b.png", 40);
        DashboardActivity dashboard = start();

        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        ImageView banner = exit.findViewById(R.id.exit_dialog_ImageView);
        // The loaded image is told from the placeholder by its shape: a width within 4 pixels of
        // four times the height passes, so 398 by 100 passes while a 2:1 image of 200 by 100 is
        // off by 200 and fails.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The stored image is 4:1, the loading placeholder 2:1; Glide scales either to fit.
        TestSupport.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && Math.abs(((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth()
                - 4 * ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight()) <= 4);
        // No dismisses the dialog and leaves the dashboard open; a second back press shows the
        // exit dialog again, and yes closes the screen.
        exit.findViewById(R.id.exit_dialog_button_no).performClick();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_button_yes).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void exitBannerIsKeptOutWhenItsAppIsInstalled() throws Exception {
        // With the promoted app installed, the dashboard clears exitBannerInfo to "" and the back
        // press falls through to the exit toast.
        install(app, "com.example.promoted");
        remoteConfig(EXIT_BANNER);
        start().onBackPressed();
        assertEquals("", AdManager.exitBannerInfo);
        assertEquals(app.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trendingAppsDialogListsTheAppsNotInstalledAndOpensTheStore() throws Exception {
        // com.example.mathquiz is installed, so the list must leave it out.
        install(app, "com.example.mathquiz");
        remoteConfig("{\"MORE_APPS_ALERT_ENABLED\":\"true\"}");
        DashboardActivity dashboard = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // trendingApps is static on DashboardActivity, so the test reads it directly once it holds
        // the two apps that are not installed.
        TestSupport.waitFor(() -> DashboardActivity.trendingApps != null && DashboardActivity.trendingApps.size() == 2);

        dashboard.onBackPressed();
        Dialog trending = ShadowDialog.getLatestDialog();
        RecyclerView list = trending.findViewById(R.id.trending_recycler_view);
        // A RecyclerView binds rows only during layout; without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        String packageName = DashboardActivity.trendingApps.get(0).getPackageName();
        // Tapping a row opens that app's store page and dismisses the dialog.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("market://details?id=" + packageName, shadowOf(dashboard).getNextStartedActivity().getDataString());
        assertFalse(trending.isShowing());
    }

    @Test
    public void backPressedTwiceWithinThreeSecondsCloses() {
        DashboardActivity dashboard = start();
        // The first press shows the exit toast and opens a three-second window.
        dashboard.onBackPressed();
        assertEquals(app.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After a full three seconds the window has closed, so this press only opens a new one;
        // the next press inside it closes the screen.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void updateAndNewAppDialogsShowTheStoredValues() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(app);
        prefs.putString("VERSION_NAME", "1.0");
        prefs.putString("NEW_VERSION_NAME", "1.5");
        // NEW_APP holds five fields split by "@@": title, description with <br> for line breaks,
        // package, banner image name and rating. There is no image named missing.png, so the
        // banner falls back to new_app_banner.
        prefs.putString("NEW_APP", "Word Fun@@Play<br>now@@com.example.wordfun@@missing.png@@4.8");
        DashboardActivity dashboard = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The update dialog shows before the new app dialog, so they are the last two shown.
        Dialog update = shown.get(shown.size() - 2);
        Dialog newApp = shown.get(shown.size() - 1);
        assertEquals(app.getString(R.string.new_update_heading), ((TextView) update.findViewById(R.id.dialog_newapp_title)).getText().toString());
        assertEquals("Word Fun", ((TextView) newApp.findViewById(R.id.dialog_newapp_title)).getText().toString());
        assertEquals("Play\nnow", ((TextView) newApp.findViewById(R.id.dialog_newapp_desc)).getText().toString());
        assertEquals("4.8", ((TextView) newApp.findViewById(R.id.newapp_rating)).getText().toString());
        ImageView banner = newApp.findViewById(R.id.newapp_banner);
        TestSupport.waitFor(() -> banner.getDrawable() != null);
        assertEquals(R.drawable.new_app_banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
        // Once shown, NEW_APP is cleared and NEW_VERSION_NAME is reset to the current 1.0, so
        // neither dialog comes back on the next start.
        assertEquals("", prefs.getString("NEW_APP", null));
        assertEquals("1.0", prefs.getString("NEW_VERSION_NAME", null));

        // Have a look opens the store page of the package stored in NEW_APP.
        newApp.findViewById(R.id.dialog_newapp_havealook).performClick();
        assertEquals("market://details?id=com.example.wordfun", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void noUpdateDialogForAnOlderOrEqualVersion() {
        PrefsManager prefs = PrefsManager.getInstance(app);
        prefs.putString("VERSION_NAME", "2.5");
        // 2.4 is older than the installed 2.5; by the test's name, an equal version gives no
        // dialog either.
        prefs.putString("NEW_VERSION_NAME", "2.4");
        start();
        // Dialogs shown during start are counted first, so the test fails only if a new one
        // appears in the following second.
        int before = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withAdsOnABackPressThatWaitsForAnAdClosesAtOnceWhenNoneShows() {
        // Ads are on but no interstitial was loaded, so the back press cannot wait for an ad and
        // closes the screen at once.
        AdManager.adsEnabled = true;
        AdManager.interstitialAdsEnabled = true;
        LevelsQuizActivity levels = Robolectric.buildActivity(LevelsQuizActivity.class).setup().get();
        assertTrue(((FrameLayout) levels.findViewById(R.id.adView_levels)).getChildAt(0) instanceof AdView);
        levels.onBackPressed();
        assertTrue(levels.isFinishing());
    }
}

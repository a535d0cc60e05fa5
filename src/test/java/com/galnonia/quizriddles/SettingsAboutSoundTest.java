/*
 * Checks the settings screen, vibration on taps, the About screen's outgoing intents, and the
 * sounds played through SoundPlayer. sounds() reads SoundPlayer's private static soundPool by
 * reflection so the shadow SoundPool can report which raw resources were played; QuizTest relies
 * on it too. Preference changes are written with commit before the tap that reads them.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.galnonia.quizriddles.activities.AboutActivity;
import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.activities.ResultActivity;
import com.galnonia.quizriddles.activities.SettingsActivity;
import com.galnonia.quizriddles.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutSoundTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Reads a static field, so get(null) needs no instance; it throws NoSuchFieldException if
     * SoundPlayer has no field named soundPool.
     */
    static SoundPool sounds() throws Exception {
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(null);
    }

    @Test
    public void settingsShowsBothSwitchesOnAndTheAboutEntry() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference fragment sits in settings_container; both switches start checked on a
        // fresh start.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        SwitchPreferenceCompat notification = fragment.findPreference(app.getString(R.string.key_notification_enable));
        SwitchPreferenceCompat vibrate = fragment.findPreference(app.getString(R.string.key_vibrate));
        assertTrue(notification.isChecked());
        assertTrue(vibrate.isChecked());

        // Clicking the vibrate switch writes false to default shared preferences straight away.
        vibrate.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_vibrate), true));
        Preference about = fragment.findPreference(app.getString(R.string.key_about));
        about.performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The toolbar's navigation button is an ImageButton child, and clicking it finishes the
        // screen.
        Toolbar toolbar = settings.findViewById(R.id.settings_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void vibrateSwitchOffStopsVibration() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // With vibration on, a tap on the rate button vibrates for 30 ms.
        dashboard.findViewById(R.id.rate_button).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());

        // Cancelling first clears the earlier vibration, so isVibrating afterwards reflects only
        // the second tap.
        vibrator.cancel();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_vibrate), false).commit();
        dashboard.findViewById(R.id.rate_button).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aboutShowsTheVersionAndStartsShareRateAndEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("version: 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        about.findViewById(R.id.shareTextViewId).performClick();
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.galnonia.quizriddles"));

        about.findViewById(R.id.rateTextViewId).performClick();
        assertEquals("market://details?id=com.galnonia.quizriddles", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.emailImageViewId).performClick();
        Intent email = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + app.getString(R.string.email_developer), email.getDataString());

        // With no active network, tapping rate shows the no-network toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        about.findViewById(R.id.rateTextViewId).performClick();
        assertEquals(app.getString(R.string.no_network_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsAndResultsPlayTheirSounds() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.settings_button).performClick();
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.tap));

        // A score of 9 plays level_win and not level_lost; a score of 2 then plays level_lost.
        Intent won = new Intent(app, ResultActivity.class).putExtra("LEVEL", 1).putExtra("SCORE", 9);
        Robolectric.buildActivity(ResultActivity.class, won).setup();
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.level_win));
        assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.level_lost));
        Intent lost = new Intent(app, ResultActivity.class).putExtra("LEVEL", 1).putExtra("SCORE", 2);
        Robolectric.buildActivity(ResultActivity.class, lost).setup();
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.level_lost));
    }
}

/*
 * Checks the launch path. The splash screen must start the dashboard at exactly two seconds of
 * virtual time and finish itself. Each start adds one to the launch count kept through
 * PrefsManager and stores a changed version name. setUp calls TestSupport.newProcess before each
 * test, so that no test sees the singletons another one left behind.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.activities.SplashScreenActivity;
import com.galnonia.quizriddles.util.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    @Test
    public void launcherCountsTheLaunchAndOpensTheDashboardAfterTwoSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // At 1900 ms nothing has started yet, and the next 100 ms reach 2000, where the start must
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the dashboard from the captured intent shows that it opens with whatever extras
        // the splash screen gave it.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertTrue(dashboard.findViewById(R.id.play_button).isShown());
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // One splash start in this test gives a count of 1.
        assertEquals(1, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
    }

    @Test
    public void eachStartAddsOneLaunchAndAChangedVersionIsStored() {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // The tests rely on Robolectric creating the app's own App class as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // An older value is seeded so that the splash screen sees a change and overwrites it with
        // "1.0".
        prefs.putString("VERSION_NAME", "0.9");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals("1.0", prefs.getString("VERSION_NAME", null));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Each of the two setups above adds one, which gives 2.
        assertEquals(2, prefs.getInt("KEY_APP_LAUNCH_COUNT", 0));
    }
}

/*
 * Drives the daily-riddle and push notification paths end to end and reads the results back
 * through the shadow NotificationManager and AlarmManager. The alarm path takes the broadcast
 * saved in the scheduled PendingIntent and hands it to AlarmReceiver. It then builds and starts
 * the SchedulingService that the receiver queued, and waits either for a titled notification or
 * for the service to stop itself. Push tests feed RemoteMessage data maps straight into
 * MyFirebaseMessagingService and check both the notifications posted and the values left in
 * PrefsManager or shared preferences. Preference writes use commit so they are in place before the
 * activity or service under test reads them.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.activities.DetailActivity;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.scheduling.AlarmReceiver;
import com.galnonia.quizriddles.scheduling.MyFirebaseMessagingService;
import com.galnonia.quizriddles.scheduling.SchedulingService;
import com.galnonia.quizriddles.util.PrefsManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Searches all posted notifications and returns the first whose EXTRA_TITLE equals the given
     * title, or null if none matches; a notification without a title never matches because
     * title.equals(null) is false.
     */
    private Notification titled(String title) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is scheduled, which the off-switch and boot tests assert on;
     * callers that read .operation need an alarm to exist or they throw.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    /** Fires the scheduled alarm into the receiver and runs the service it starts. */
    private SchedulingService fireAlarm() {
        // The alarm's PendingIntent must point at AlarmReceiver; onReceive is then called directly
        // instead of sending a broadcast.
        Intent broadcast = shadowOf(alarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, broadcast);
        // getNextStartedService removes the intent from the shadow's queue, so each fired alarm
        // consumes exactly the service start it caused.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1; the live service is returned so
        // callers can wait on isStoppedBySelf or on a posted notification.
        return Robolectric.buildService(SchedulingService.class, service).create().startCommand(0, 1).get();
    }

    private void fireAlarmAndFindNoRiddle() {
        SchedulingService service = fireAlarm();
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // A read queued after the service's own has delivered, so the service's has too.
        DataRulesTest.riddlesOf(new AppDatabase(app), "1");
        // A null result after the service has stopped means no riddle notification was ever
        // posted, not merely that it is late.
        assertNull(titled(app.getString(R.string.notification_title)));
    }

    @Test
    public void alarmSetAtStartPostsAnUnreadRiddleThatOpensAsRiddleOfTheDay() {
        // Launching the dashboard is the only step here that schedules the alarm; without it
        // alarm() returns null and fireAlarm fails on .operation.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        fireAlarm();
        String title = app.getString(R.string.notification_title);
        // Posting happens off the calling thread, so the notification is polled for before it is
        // read.
        TestSupport.waitFor(() -> titled(title) != null);
        Notification riddle = titled(title);
        String question = riddle.extras.getCharSequence(Notification.EXTRA_TEXT).toString();

        // The tap is replayed by giving the notification's saved content intent to a fresh
        // DashboardActivity; 2500 ms of main-looper time then lets it start DetailActivity with
        // the NOTIFICATION_OF_DAY category.
        Intent tap = shadowOf(riddle.contentIntent).getSavedIntent();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("NOTIFICATION_OF_DAY", open.getStringExtra("MAIN_CATEGORY_NAME"));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals("Riddle of the Day", ((TextView) detail.findViewById(R.id.detailHeading)).getText().toString());
        assertEquals(question, ((TextView) detail.findViewById(R.id.storyContent)).getText().toString());
        detail.findViewById(R.id.show_ans_button).performClick();
        // The answer travels in the tap intent's STORY_ANSWER extra, and the detail screen shows
        // exactly that text once Show Answer is clicked.
        assertEquals(tap.getStringExtra("STORY_ANSWER"), ((TextView) detail.findViewById(R.id.answer_textview)).getText().toString());
    }

    @Test
    public void noRiddleNotificationWhenEveryRiddleIsRead() {
        // Reading through AppDatabase first makes sure rdl.db exists, because OPEN_READWRITE
        // without CREATE_IF_NECESSARY does not create a missing file.
        DataRulesTest.riddlesOf(new AppDatabase(app), "1");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("rdl.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // With every row marked read, the service has no unread riddle left to post.
            db.execSQL("UPDATE RIDDLE_ANSWERS SET READ = 1");
        }
        Robolectric.buildActivity(DashboardActivity.class).setup();
        fireAlarmAndFindNoRiddle();
    }

    @Test
    public void notificationSwitchOffSetsNoAlarmAndSilencesOneAlreadySet() {
        // With the switch off before the dashboard starts, no alarm is scheduled at all.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertNull(alarm());

        // The switch is on while the dashboard sets the alarm and turned off before it fires, so
        // the fired alarm must check the switch itself and post nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", true).commit();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        fireAlarmAndFindNoRiddle();
    }

    @Test
    public void bootSetsTheAlarmAgainAtTheStoredTimeWhenNotificationsAreOn() {
        // Hour and minute are taken as 21 and 45 from the stored "21:45 PM" string, so the trigger
        // time lands at 21:45 local time.
        PrefsManager.getInstance(app).putString("KEY_NOTIFICATION_DATE_TIME", "21:45 PM");
        // QUICKBOOT_POWERON counts as a boot action; idling the main looper delivers the broadcast
        // to the registered receiver.
        app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));
        shadowOf(Looper.getMainLooper()).idle();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm().getTriggerAtMs());
        assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootDoesNothingWhenNotificationsAreOffOrForOtherActions() {
        // Notifications are left at their default here, so no alarm after LOCKED_BOOT_COMPLETED
        // shows the receiver filters by action; the second half shows BOOT_COMPLETED is ignored
        // once the switch is off.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarm());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarm());
    }

    /**
     * Arguments are read as key, value pairs, so an odd count throws on the last key; each call
     * builds a new service and delivers the message synchronously.
     */
    private static void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    @Test
    public void eachPushTypeLeavesItsNotificationAndStoredValue() {
        PrefsManager prefs = PrefsManager.getInstance(app);
        // APP_UPDATE stores appVersion under NEW_VERSION_NAME and posts a notification titled by
        // not_title when silent is "false".
        push("type", "APP_UPDATE", "appVersion", "1.5", "silent", "false", "not_title", "Update ready", "not_msg", "New riddles");
        assertEquals("1.5", prefs.getString("NEW_VERSION_NAME", null));
        assertTrue(titled("Update ready") != null);

        push("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "A new riddle pack");
        assertTrue(titled("Hello") != null);
        // APP_NOTIFY records when it notified in quiz_riddles_prefs; the -1 default only shows the
        // key was written.
        assertNotEquals(-1L, app.getSharedPreferences("quiz_riddles_prefs", 0).getLong("KEY_LAST_NOTIFICATION_TIME", -1));

        // APP_NEW carries a JSON object in "notification"; its title, message, package, bannerUrl
        // and rating are joined with "@@" in that order into NEW_APP.
        push("type", "APP_NEW", "silent", "false", "notification",
                "{\"package\":\"com.example.wordfun\",\"not_title\":\"Word Fun\",\"not_msg\":\"Try it\",\"bannerUrl\":\"b.png\",\"rating\":\"4.8\"}");
        assertEquals("Word Fun@@Try it@@com.example.wordfun@@b.png@@4.8", prefs.getString("NEW_APP", null));
        assertTrue(titled("Word Fun") != null);
    }

    @Test
    public void silentOrAlreadyInstalledPushesPostNothing() {
        PrefsManager prefs = PrefsManager.getInstance(app);
        // A silent update still stores the version name even though nothing is posted.
        push("type", "APP_UPDATE", "appVersion", "1.5", "silent", "true", "not_title", "Update ready", "not_msg", "New riddles");
        assertEquals("1.5", prefs.getString("NEW_VERSION_NAME", null));
        // Without bannerUrl and rating those fields are stored as empty, which gives the trailing
        // "@@@@"; with no silent key this push posts nothing.
        push("type", "APP_NEW", "notification", "{\"package\":\"com.example.quiet\",\"not_title\":\"Quiet\",\"not_msg\":\"m\"}");
        assertEquals("Quiet@@m@@com.example.quiet@@@@", prefs.getString("NEW_APP", null));

        // For a package that is already installed, NEW_APP keeps the previous value, so such a
        // push neither stores nor notifies.
        DashboardTest.install(app, "com.example.have");
        push("type", "APP_NEW", "silent", "false", "notification", "{\"package\":\"com.example.have\",\"not_title\":\"Have\",\"not_msg\":\"m\"}");
        assertEquals("Quiet@@m@@com.example.quiet@@@@", prefs.getString("NEW_APP", null));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        push("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "A new riddle pack");
        // Zero covers every push in this test: the silent update, the APP_NEW without
        // silent=false, the installed package, and APP_NOTIFY with the switch off.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}

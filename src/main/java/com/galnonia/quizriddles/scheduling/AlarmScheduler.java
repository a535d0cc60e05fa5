/*
 * Schedules the daily riddle and posts its notification; the caller passes in the broadcast
 * receiver and activity classes that link the two. scheduleAlarm only sets the wake-up.
 * showRiddleNotification turns a chosen Riddle2 into a tappable notification whose intent carries
 * the riddle's fields as string extras.
 */
package com.galnonia.quizriddles.scheduling;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.model.Riddle2;

import java.util.Calendar;

/**
 * The daily riddle: the repeating alarm that wakes the receiver, and the notification that shows
 * the riddle it picked.
 */
public class AlarmScheduler {

    /**
     * Sets a daily alarm for receiverClass at hour:minute, from today if that time is still ahead,
     * else from tomorrow. A new call replaces the alarm set before.
     */
    public static void scheduleAlarm(Context context, Class<?> receiverClass, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: called at 09:30 for 8:00, today's 08:00 is already past, so the first alarm is
        // tomorrow at 08:00; a time equal to now also counts as past.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Request code 0 with the same receiver intent gives back the same PendingIntent each
        // time, which is why a new call replaces the old alarm rather than adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, receiverClass), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time; on newer Android versions the system
        // may shift repeats a little to batch them.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Posts the riddle on channel "1000"; a tap opens activityClass with the riddle's extras.
     */
    public static void showRiddleNotification(Context context, Class<?> activityClass, Riddle2 riddle) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id goes as a String, like every other extra here, so readers must use
        // getStringExtra.
        intent.putExtra("STORY_ID", String.valueOf(riddle.id));
        intent.putExtra("STORY_DESCRIPTION", riddle.getDescription());
        intent.putExtra("STORY_ANSWER", riddle.getAnswer());
        intent.putExtra("STORY_READ", riddle.getRead());
        intent.putExtra("STORY_FAVOURITE", riddle.favourite);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // extras of the previous pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(R.string.notification_title);
        // On Android 8 and later nothing shows unless channel "1000" was created before this call.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000")
                .setSmallIcon(R.mipmap.not_icon)
                .setContentTitle(title)
                .setContentText(riddle.getDescription())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(riddle.getDescription()))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes a new daily riddle replace the previous notification instead of
        // stacking under it.
        notificationManager.notify(1, builder.build());
    }
}

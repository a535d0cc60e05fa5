package com.galnonia.quizriddles.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.galnonia.quizriddles.util.PrefsManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
            // Both the standard boot action and the quick-boot power-on action are accepted,
            // compared case-insensitively; any other broadcast is ignored.
            if ((intent.getAction() != null) &&
                    (context != null) &&
                    (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction()) ||
                    "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction()))){
                PrefsManager settings = PrefsManager.getInstance(context);
                //Retrieve the notification switch state from the settings of the app.
                //If notification switch was on then set up the alarm to show the notification.
                Boolean isNotificationEnabled =
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("key_notification_enable", true);
                //Get the notification date time selected by the user.
                String notificationDateTime = settings.getString("KEY_NOTIFICATION_DATE_TIME", "08:00");

                if (isNotificationEnabled) {
                    String[] notificationHoursSplit = notificationDateTime.split(":");
                    int notificationHour = Integer.parseInt(notificationHoursSplit[0]);
                    // Expects "HH:MM"; only the first two minute characters are parsed, so
                    // trailing text is ignored. A value without a colon, or with a minute part
                    // shorter than two characters, throws here uncaught.
                    int notificationMinutes = Integer.parseInt(notificationHoursSplit[1].substring(0, 2));

                    AlarmScheduler.scheduleAlarm(context, AlarmReceiver.class, notificationHour, notificationMinutes);
                }
            }
    }
}

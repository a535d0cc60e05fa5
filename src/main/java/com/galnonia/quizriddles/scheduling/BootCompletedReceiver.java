package com.galnonia.quizriddles.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import preference.PreferenceNames;

import com.bumptech.glide.f_2;

import config.SettingsManager;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
            // Both the standard boot action and the quick-boot power-on action are accepted,
            // compared case-insensitively; any other broadcast is ignored.
            if ((intent.getAction() != null) &&
                    (context != null) &&
                    (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction()) ||
                    "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction()))){
                SettingsManager settings = SettingsManager.getInstance(context);
                //Retrieve the notification switch state from the settings of the app.
                //If notification switch was on then set up the alarm to show the notification.
                Boolean isNotificationEnabled =
                        context.getSharedPreferences(
                                PreferenceNames.getPreferencesName(context),
                                Context.MODE_PRIVATE)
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

                    f_2.a0(notificationHour, notificationMinutes, context);
                }
            }
    }
}

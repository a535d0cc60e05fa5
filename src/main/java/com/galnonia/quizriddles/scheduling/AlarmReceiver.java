/*
 * Handles two kinds of broadcast: after a boot it re-arms the daily alarm from the saved time when
 * notifications are switched on, and for any other action it starts SchedulingService to load and
 * show a riddle.
 */
package com.galnonia.quizriddles.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.log("onReceive++++++");
        if(intent.getAction()!=null && context!=null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
            // Reschedule the alarm after a reboot
            AppUtils.log("onReceive: BOOT_COMPLETED");
            PrefsManager prefsManager=PrefsManager.getInstance(context);
            String date_time=prefsManager.getString("KEY_NOTIFICATION_DATE_TIME","08:00");
            // A missing switch counts as off here, so nothing is re-armed after boot until it has
            // been saved on.
            Boolean isEnabled= PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("key_notification_enable", false);
            try {
                String[] split = date_time.split(":");
                int hour=Integer.parseInt(split[0]);
                // Only the two characters after the colon are read, so the default "08:00" gives
                // hour 8, minute 0; a time without a colon or with a shorter minute part throws
                // and is logged below.
                int minute= Integer.parseInt(split[1].substring(0,2));
                if(isEnabled) AlarmScheduler.scheduleAlarm(context,AlarmReceiver.class,hour,minute);
            }catch (Exception e){
                AppUtils.logException(e);
            }
        }else {
            if (context != null) {
                // From Android 8.0 the service must be started as a foreground service;
                // SchedulingService calls startForeground in its onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, SchedulingService.class));
                } else {
                    context.startService(new Intent(context, SchedulingService.class));
                }
            }
        }
    }
}

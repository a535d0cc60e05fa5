/*
 * Runs as a foreground IntentService started by AlarmReceiver. onCreate puts it in the foreground
 * at once, then onHandleIntent checks the notification switch, updates the notification state in
 * PrefsManager, opens AppDatabase and asks it for a random unread riddle. The callback hands the
 * first riddle to AlarmScheduler.showRiddleNotification and closes the database; onDestroy closes
 * it as well if it is still open. riddleLoader is the state these steps share.
 */
package com.galnonia.quizriddles.scheduling;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Riddle2;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;

import java.util.ArrayList;

// Loads a riddle in the background and hands it to the scheduler to be shown
public class SchedulingService extends IntentService {
    /**
     * Opened in onHandleIntent; whichever of the callback and onDestroy closes it first sets it to
     * null, so the other skips it.
     */
    private AppDatabase riddleLoader=null;
    ArrayList<Riddle2> riddles;
    Riddle2 currentRiddle=null;

    public SchedulingService() {
        super("SchedulingService");
    }

    /**
     * Creates channel "1000" with the same settings as the messaging service and enters the
     * foreground with an ongoing, untitled notification with id 2, as required after
     * startForegroundService. On earlier versions, or without a NotificationManager, it does
     * nothing.
     */
    private void createForegroundNotification(){
        AppUtils.log("SchedulingService startMyOwnForeground++++");
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager!=null) {
            NotificationChannel notificationChannel = new NotificationChannel("1000", "RIDDLES", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("This is Riddles Channel");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationChannel.setSound(defaultSoundUri, audioAttributes);
            if(notificationManager!=null)notificationManager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "1000");
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle("");
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setVibrate(new long[]{0});
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
            startForeground(2,notificationBuilder.build());
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        AppUtils.log("SchedulingService onCreate++++");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createForegroundNotification();
        }else{
            // Below Android 8.0 no channel is needed; a bare Notification with id 1 is used.
            startForeground(1, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log("onDestroy Intent++++");
        if(riddles!=null)riddles=null;
        if(riddleLoader!=null){
            riddleLoader.close();
            riddleLoader=null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppUtils.log("SchedulingService onHandleIntent++++");
        // A missing preference counts as enabled; with the switch off nothing is shown.
        if(!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getResources().getString(R.string.key_notification_enable), true)) return;
        PrefsManager prefsManager=PrefsManager.getInstance(getApplicationContext());
        // Runs before the query, so the state is updated even when no riddle is found.
        prefsManager.updateNotificationState(getApplicationContext());
        prefsManager.putBoolean("IS_NOTIFICATION_OPENED",false);
        riddleLoader=new AppDatabase(getApplicationContext());
        riddles=new ArrayList<>();
        // The result arrives through MainThreadCallback.deliver, not as a return value, so the
        // close below runs inside the callback.
        riddleLoader.getRandomUnreadRiddle(new MainThreadCallback<ArrayList<Riddle2>>() {
            @Override
            protected void deliver(ArrayList<Riddle2> result) {
                AppUtils.log("onHandleIntent onResponse :"+result.size());
                riddles=result;
                // An empty list shows nothing; only the first riddle is used even if more are
                // returned.
                if(riddles!=null && riddles.size()>0){
                    currentRiddle=riddles.get(0);
                    AlarmScheduler.showRiddleNotification(getApplicationContext(),DashboardActivity.class,currentRiddle);
                }
                if(riddleLoader!=null){
                    riddleLoader.close();
                    riddleLoader=null;
                }
            }

        });
    }
}

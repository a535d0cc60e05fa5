/*
 * Turns incoming data messages into local notifications. onMessageReceived first loads the
 * PrefsManager instance and the notification switch into fields, then handleNotifications wraps
 * the data map in a JSONObject and dispatches on its "type" to one of three handlers: a
 * new-version notice, a plain title-and-message notice, or a banner for another app. Each handler
 * saves what it needs in PrefsManager and may call showNotification, which makes sure channel
 * "1000" exists, posts a notification that opens DashboardActivity and plays the default ringtone.
 * The handlers read the fields set per message, so they must run after onMessageReceived has set
 * them.
 */
package com.galnonia.quizriddles.scheduling;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.activities.DashboardActivity;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Null until the first message arrives; onMessageReceived assigns it before dispatch, and the
     * banner and plain-notice handlers depend on that.
     */
    PrefsManager prefs=null;
    /**
     * notificationsEnabled starts true and is refreshed from the preference switch on every
     * message.
     */
    boolean notificationsEnabled=true,videoNotificationsEnabled=true;

    private void handleNewAppBanner(JSONObject jsonObject) {
        AppUtils.log("setNewAppBanner++++++");
        try {
            // A missing "notification" key makes getString throw JSONException, caught below, so
            // nothing is saved or shown.
            String notificationJson = jsonObject.getString("notification");
            AppUtils.log("notJsonobject : " +notificationJson );
            JSONObject notification = new JSONObject(notificationJson);
            String packageName="";
            if(notification.has("package"))packageName=notification.getString("package");
            if(!AppUtils.isPackageInstalled(packageName,getApplicationContext()))
            {
                String not_title="";
                if(notification.has("not_title"))not_title=notification.getString("not_title");
                String not_msg="";
                if(notification.has("not_msg"))not_msg=notification.getString("not_msg");
                String bannerUrl="";
                if(notification.has("bannerUrl"))bannerUrl=notification.getString("bannerUrl");
                String rating="";
                if(notification.has("rating"))rating=notification.getString("rating");
                AppUtils.log("setNewAppBanner: "+bannerUrl+"@@"+packageName+"@@"+packageName);
                // Stored as title@@message@@package@@bannerUrl@@rating
                StringBuffer sb=new StringBuffer();
                sb.append(not_title).append("@@").append(not_msg).append("@@")
                        .append(packageName).append("@@").append(bannerUrl).append("@@").append(rating);
                prefs.putString("NEW_APP",sb.toString());
                String silent="";
                if(jsonObject.has("silent"))silent=jsonObject.getString("silent");
                // A missing "silent" key leaves an empty string, which is not "false", so such a
                // banner is saved but not shown.
                if(silent.equals("false") && notificationsEnabled){
                    showNotification(not_title,not_msg);
                    // The same flag is cleared after each notification posted in this service and
                    // in SchedulingService.
                    prefs.putBoolean("IS_NOTIFICATION_OPENED",false);
                }
            }else AppUtils.log("setNewAppBanner: App already installed on devices!!!");
        }  catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * On Android 8.0 and later, creates channel "1000" only if it does not exist yet; an existing
     * channel is left untouched. Errors are logged and not rethrown, so showNotification still
     * goes on to post.
     */
    private void createNotificationChannel(){
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
//From Oreo version on (8.0), one has to create first a notification channel via a notification manager (to which the features of the notification are bound) and is assigned to the notification when it is built
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                AppUtils.log("setNotificationChannel++++");
                //Creating a notification channel
                NotificationChannel notificationChannel;
                // SchedulingService creates a channel with the same id and settings, so either one
                // may be the first to register it.
                if (notificationManager.getNotificationChannel("1000") == null) {
                    notificationChannel = new NotificationChannel("1000", "RIDDLES", NotificationManager.IMPORTANCE_HIGH);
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
                    notificationChannel.setSound(defaultSoundUri, audioAttributes);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Handles type APP_UPDATE. Any "appVersion" is saved as NEW_VERSION_NAME even for silent
     * messages; a notification follows only for a non-silent message with notifications on and a
     * version newer than the saved VERSION_NAME.
     */
    private void handleAppUpdate(JSONObject jsonObject) {
        AppUtils.log("checkAppUpdate++++++");
        try {
            String appVersion=null;
            if(jsonObject.has("appVersion")){
                appVersion=jsonObject.getString("appVersion");
            }
            // Without an appVersion key nothing is saved or shown, and only the log below runs.
            if(appVersion!=null) {
                PrefsManager prefsManager=PrefsManager.getInstance(getApplicationContext());
                prefsManager.putString("NEW_VERSION_NAME", appVersion);
                //Show notification if a newer app version is available
                String silent="";
                if(jsonObject.has("silent"))silent=jsonObject.getString("silent");
                if(silent.equals("false") && notificationsEnabled){
                    // With no saved name the default "1.0" is used, so an incoming "1.2" differs
                    // in the second part, 0 against 2, and is reported as newer.
                    String version=prefsManager.getString("VERSION_NAME","1.0");
                    // Versions are compared number by number, so "1.10" is newer than "1.9". A
                    // part that is not a number throws NumberFormatException, which is caught by
                    // handleNotifications, not here.
                    if (AppUtils.isNewerVersion(version, appVersion)) {
                        String not_title="";
                        if(jsonObject.has("not_title"))not_title=jsonObject.getString("not_title");
                        String not_msg="";
                        if(jsonObject.has("not_msg"))not_msg=jsonObject.getString("not_msg");
                        showNotification(not_title,not_msg);
                        prefsManager.putBoolean("IS_NOTIFICATION_OPENED",false);
                    } else {
                        AppUtils.log("checkAppUpdate: Both are same versions: "+version);
                    }
                }
            }
            AppUtils.log("appVersion: "+appVersion);
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * The data map is wrapped in a JSONObject so the handlers can use has and getString; a missing
     * or unknown type matches no branch and the message is dropped.
     */
    private void handleNotifications(Map<String, String> data) {
        try {
            JSONObject object=new JSONObject(data);
            AppUtils.log("handleNotifications: "+object.toString());
            String type="";
            if(object.has("type"))type=object.getString("type");
            if(type.equals("APP_UPDATE")) {
                handleAppUpdate(object);
            }else if(type.equals("APP_NOTIFY")) {
                handleUserNotification(object);
            }else if(type.equals("APP_NEW")){
                handleNewAppBanner(object);
            }
        }catch (JSONException je){
            AppUtils.logException(je);
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    //Notify the user
    private void handleUserNotification(JSONObject jsonObject) {
        AppUtils.log("notifyUserNotification++++++");
        // Handles type APP_NOTIFY. Unlike the other two handlers it ignores "silent": it posts
        // whenever notifications are on and both title and message are non-empty, and it also
        // updates the notification state in PrefsManager.
        try {
            String not_title="";
            if(jsonObject.has("not_title"))not_title=jsonObject.getString("not_title");
            String not_msg="";
            if(jsonObject.has("not_msg"))not_msg=jsonObject.getString("not_msg");
            AppUtils.log("isNotificationEnabled : "+notificationsEnabled);
            if(notificationsEnabled){
                if(not_title!=null && !not_title.isEmpty() && not_msg!=null && !not_msg.isEmpty()){
                    showNotification(not_title, not_msg);
                    prefs.updateNotificationState(getApplicationContext());
                    prefs.putBoolean("IS_NOTIFICATION_OPENED",false);
                }
            }
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    private void logToken(String token){
        AppUtils.log("token : "+token);
    }

    /**
     * Called after every posted notification, on top of the sound set on the notification and its
     * channel; any failure while getting or playing the ringtone is logged.
     */
    public void playDefaultRingtone(){
        try{
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    /**
     * Posts nothing when title or message is empty; a null one throws and is logged. Every
     * notification uses id 0, so each new one replaces the previous one from this service.
     */
    public void showNotification(String title, String message){
        try{
            if(!title.isEmpty() && !message.isEmpty()) {
                Intent intent = new Intent(this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 with FLAG_ONE_SHOT: the pending intent opens DashboardActivity,
                // CLEAR_TOP removes activities above an existing instance, and it can be sent
                // once.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_ONE_SHOT);
                // The channel must exist before notify on Android 8.0 and later, because the
                // builder refers to it by id "1000".
                createNotificationChannel();
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                // PRIORITY_MAX only matters before Android 8.0; from then on the channel's
                // IMPORTANCE_HIGH applies.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "1000")
                                .setSmallIcon(R.mipmap.not_icon)
                                .setColor(ContextCompat.getColor(this,R.color.black))
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(message))
                                .setContentTitle(title)
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setContentIntent(pendingIntent);
                notificationManager.notify(0, notificationBuilder.build());
                playDefaultRingtone();
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.log("MyFirebaseMessagingService onCreate+++++++");
    }

    /**
     * Reads the switch on every message, so a change takes effect without restarting the service;
     * a missing preference counts as on here, unlike the boot path in AlarmReceiver.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppUtils.log("onMessageReceived+++++++");
        if(remoteMessage==null) return;
        prefs=PrefsManager.getInstance(getApplicationContext());
        notificationsEnabled= PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getResources().getString(R.string.key_notification_enable), true);

        AppUtils.log("isNotificationEnabled: "+notificationsEnabled);
        AppUtils.log("isVideoNotificationEnabled: "+videoNotificationsEnabled);
        AppUtils.log("size data: "+remoteMessage.getData().size());
        AppUtils.log("From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppUtils.log("Message data payload: " + remoteMessage.getData());
            handleNotifications(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        AppUtils.log("Refreshed token: " + token);
        logToken(token);
    }
}

/*
 * Runs as a WorkManager background job that reads the notification-enabled preference and, when it
 * is on, clears the IS_NOTIFICATION_OPENED setting and passes a fetch of pending notifications to
 * a background executor. doWork sets the settings field before calling scheduleNotifications,
 * which writes through that field, so the two must run in that order. Both methods log exceptions
 * instead of rethrowing them.
 */
package com.galnonia.quizriddles.scheduling;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import preference.PreferenceNames;

import notification.NotificationTask;

import com.galnonia.quizriddles.R;

import database.BackgroundExecutor;
import database.FetchTask;
import database.NotificationCallback;
import database.NotificationRepository;

import alarm.AlarmHelper;

import config.SettingsManager;

import java.util.ArrayList;

import logging.ErrorLogger;

import storage.NotificationStore;

public class ScheduledWorker extends Worker {
    public ArrayList pendingNotifications;
    public NotificationRepository repository = null;

    public final Context appContext;
    public SettingsManager settings = null;
    public AlarmHelper alarmHelper = null;

    public ScheduledWorker(Context ctx, WorkerParameters wParams) {
        super(ctx, wParams);
        this.appContext = ctx;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // Must be assigned before scheduleNotifications runs, since that method writes through
            // this field.
            settings = SettingsManager.getInstance(appContext);
            SettingsManager.resetState();
            SharedPreferences notificationPreferences = appContext.getSharedPreferences(PreferenceNames.getPreferencesName(appContext), Context.MODE_PRIVATE);
            // A missing key counts as enabled, so notifications are scheduled by default.
            Boolean isNotificationEnabled = notificationPreferences.getBoolean(appContext.getResources().getString(R.string.key_notification_enable), true);

            if (isNotificationEnabled) {
                scheduleNotifications();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Success is returned even after a logged failure, so WorkManager does not retry this run.
        return ListenableWorker.Result.success();
    }

    //Resets the opened flag and loads the pending notifications on a background thread.
    public final void scheduleNotifications() {
        try {
            settings.putBoolean("IS_NOTIFICATION_OPENED", false);
            this.pendingNotifications = new ArrayList<>();

            // The repository is kept in the field as well as the local variable, and its store is
            // cast to NotificationStore for the fetch task.
            NotificationRepository repo = repository = new NotificationRepository(appContext);
            NotificationTask task = new NotificationTask(3, this);
            NotificationStore store = (NotificationStore) repo.store;
            NotificationCallback callback = new NotificationCallback(task, 1);
            BackgroundExecutor.execute(new FetchTask(store, callback, 1));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

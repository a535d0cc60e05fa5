/*
 * Wraps one private SharedPreferences file behind a single lazily created instance, with a typed
 * get and put for each value type. Writes use apply, so a new value can be read at once through
 * this instance while the disk write finishes in the background.
 */
package com.galnonia.quizriddles.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.galnonia.quizriddles.R;

/**
 * The app's own stored values (launch count, versions, notification time, pending dialogs), one
 * instance per process over one SharedPreferences file. The settings screen's switches live in the
 * default shared preferences instead.
 */
public class PrefsManager {
    private static final String PREFS_NAME = "quiz_riddles_prefs";
    private static PrefsManager instance;

    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so two threads never create two instances, and the application
     * context keeps the singleton from holding an Activity; later calls ignore their context.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes the settings screen's default values into the default shared preferences, once.
     */
    public static void initialize(Context context) {
        // With readAgain false the defaults are written only the first time, so later calls never
        // overwrite a user's choice.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Records that a notification is being shown, and when.
     */
    public void updateNotificationState(Context context) {
        // Stores the current wall-clock time in milliseconds, as a long.
        prefs.edit().putLong("KEY_LAST_NOTIFICATION_TIME", System.currentTimeMillis()).apply();
    }
}

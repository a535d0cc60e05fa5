/*
 * Builds the settings screen from the preferences XML; a non-null rootKey shows only that nested
 * screen, and null shows the whole tree.
 */
package com.galnonia.quizriddles.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.galnonia.quizriddles.R;

/**
 * The settings screen: the notification and vibrate switches, and the entry that opens About.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}

/*
 * Hosts the settings screen. onCreate sets the layout, makes the toolbar the action bar and then
 * places a SettingsFragment into the settings container.
 */
package com.galnonia.quizriddles.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.fragments.SettingsFragment;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;

public class SettingsActivity extends AppCompatActivity {

    Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();

        // replace removes any fragment already in the container, such as one restored after
        // recreation, so only one SettingsFragment is shown.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.settings_container, new SettingsFragment());
        fragmentTransaction.commit();
    }

    public void setupToolbar(){
        try {

            toolbar = findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_settings_header));
            toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimaryDark));
            setSupportActionBar(toolbar);
            // The toolbar's navigation icon closes the screen after counting a click with
            // AdManager and vibrating.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.registerClick();
                    AppUtils.vibrate(SettingsActivity.this);
                    finish();
                }
            });

        }catch (Exception e){
            // A failure while setting up the toolbar only shows a short error toast, and onCreate
            // still adds the fragment afterwards.
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }
}

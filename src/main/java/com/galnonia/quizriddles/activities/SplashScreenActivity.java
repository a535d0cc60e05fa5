/*
 * Shows a splash layout for two seconds before opening the dashboard. onCreate increments a stored
 * launch counter and reads the previously stored version name, so that checkVersion can compare it
 * with the installed one. It then posts a delayed task that starts DashboardActivity and finishes
 * the splash screen.
 */
package com.galnonia.quizriddles.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the dashboard opens.
     */
    long delayMillis = 2000;
    String oldVersion;
    int appLaunchCount = 0;
    PrefsManager prefs = null;

    /**
     * Compares the installed versionName with oldVersion and writes the new name to preferences
     * only when they differ, so onCreate must read oldVersion first. With nothing stored, the
     * default "1.0" is used, so a first launch of version "1.0" counts as unchanged.
     */
    public void checkVersion(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionNew = pInfo.versionName;
        if (!oldVersion.equals(versionNew)) {
            prefs.putString("VERSION_NAME",versionNew);
            AppUtils.log("New version: "+versionNew);
        }else {
            AppUtils.log("version: "+versionNew);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Lay the content out behind a transparent status bar
            findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }

        setContentView(R.layout.activity_splash);

        prefs = PrefsManager.getInstance(getApplicationContext());
        oldVersion = prefs.getString("VERSION_NAME","1.0");

        appLaunchCount = prefs.getInt("KEY_APP_LAUNCH_COUNT",0);
        // Counts every onCreate, including a recreation such as a rotation; a stored 4 becomes 5.
        appLaunchCount = appLaunchCount + 1;
        prefs.putInt("KEY_APP_LAUNCH_COUNT", appLaunchCount);

        checkVersion();

        AppUtils.log("Packagename :"+getPackageName()+"; appLaunchCount: "+appLaunchCount);

        // oldVersion still holds the value read before checkVersion ran, so this logs the previous
        // version even after an update.
        AppUtils.log("old version: " + oldVersion);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Left with Back, or replaced by a new instance on rotation: that one opens it.
                if (isFinishing() || isDestroyed()) return;

                Intent mainIntent = new Intent(SplashScreenActivity.this, DashboardActivity.class);
                startActivity(mainIntent);
                finish();

            }
        }, delayMillis);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }
}

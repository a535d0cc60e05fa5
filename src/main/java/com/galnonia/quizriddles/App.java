/*
 * Starts the Google Mobile Ads SDK when Android creates the application object, before any
 * activity runs.
 */
package com.galnonia.quizriddles;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galnonia.quizriddles.util.AppUtils;

public class App extends Application
{

    public void initMobileAds()
    {
        try
        {
            AppUtils.log("initMobileAds+++++++++");

            // Initialization finishes asynchronously, and the listener only logs, so nothing waits
            // on it. An exception thrown while starting the SDK is logged and does not stop the
            // app from starting.
            MobileAds.initialize
            (
                this,
                new OnInitializationCompleteListener()
                {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus)
                    {
                        AppUtils.log("initMobileAds onInitializationComplete++++++++++");
                    }
                }
            );

        }
        catch (Exception ex)
        {
            AppUtils.logException(ex);
        }

    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        initMobileAds();

    }

}

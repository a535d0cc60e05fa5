/*
 * Static helpers used across the app: error logging, package, network and screen-size checks,
 * version comparison, progress dialogs, toasts in the app font, intents for rating, sharing and
 * feedback email, a bounce animation and a preference-controlled vibration. No method keeps state
 * between calls; each works only from its arguments and the Context it is given.
 */
package com.galnonia.quizriddles.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.quizriddles.R;

public class AppUtils {
    public static String encodedKey = "Z3ZhcHBzZ3ZhcHBzMTIzNA==";

    // Debug logging is disabled.
    public static void log(String msg) {
    }

    /**
     * Unlike log, this writes an error entry under tag "Riddles" with the stack trace.
     */
    public static void logException(Exception e) {
        Log.e("Riddles", "Exception: ", e);
    }

    /**
     * True when the package manager knows the name; only NameNotFoundException is turned into
     * false, and other exceptions reach the caller.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * show() runs first and the layout is set afterwards. A BadTokenException, raised when the
     * window cannot be added, is logged and the dialog is still configured and returned.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            logException(e);
        }
        dialog.setCancelable(false);
        // A transparent background, so only the my_progress layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.my_progress);
        return dialog;
    }

    /**
     * Only builds the URI by appending the asset name to the app_icons folder under android_asset;
     * whether the file exists is not checked.
     */
    public static Uri getAssetIconUri(Context context, String assetName) {
        String path = "file:///android_asset/app_icons/" + assetName;
        return Uri.parse(path);

    }

    /**
     * Null or hidden dialogs are skipped; a failing dismiss is logged rather than thrown.
     */
    public static void dismissDialog(ProgressDialog progress_dialog) {
        try {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * No active network gives false; otherwise the result is whether that network reports
     * connected.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Levels above 50 are hidden: 51 gives true, 50 gives false.
     */
    public static boolean isLevelHidden(int l) {
        log("isLevelHidden: "+l);
        return (l>50);
    }

    /**
     * Compares dotted version names number by number, so "1.10" is newer than "1.9" and a missing
     * part counts as 0. A part that is not a number throws NumberFormatException.
     */
    public static boolean isNewerVersion(String version, String newVersion) {
        String[] parts = version.split("\\."), newParts = newVersion.split("\\.");
        for (int i = 0; i < Math.max(parts.length, newParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            // The first differing part decides: "2.0.1" against "2.1" passes 2 = 2, then finds 0 <
            // 1 and returns true; "1.0" against "1.0.0" never differs and falls through to false.
            if (part != newPart) return newPart > part;
        }
        return false;
    }



    /**
     * The context must be an Activity, or the cast throws. Each side in inches is pixels over dpi
     * and the diagonal is their hypotenuse: 1200 by 1920 pixels at 240 dpi gives 5 and 8 inches,
     * about 9.4 diagonal, so true; exactly 7 inches also counts.
     */
    public static boolean isTablet(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        if (screenInches >= 7)
        {
            return true;
        } else
            return false;
    }

    /**
     * The extra value goes in under the caller's key beside ACTIVITY; with a null instance the
     * bundle is built and nothing is logged.
     */
    public static void logAnalyticsEvent(FirebaseAnalytics firebaseAnalytics, String classname, String event, String extravariableName, String extravariableValue) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ACTIVITY", classname);
            bundle.putString(extravariableName, extravariableValue);
            if (firebaseAnalytics != null)
                firebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Tries the market: scheme first; when no app handles it, opens the web store page instead,
     * whose own failure is not caught.
     */
    public static void rateApp(Context context,String appPackageName){
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));

        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            logException(e);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The mailto: selector limits the chooser to email apps, while the SEND intent carries the
     * recipient, the subject and a body that starts with blank lines for the user, followed by app
     * and device details. Any failure shows the error toast.
     */
    public static void sendFeedbackEmail(final Context mContext) {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);
            String app_version = info.versionName;
            String support_email = mContext.getResources().getString(R.string.email_developer);
            String subject="Feedback for "+ mContext.getResources().getString(R.string.app_name);
            String message = "\n\n\n\n----------------------------------";
            message += "\nPlease keep the following information:";
            message += "\n----------------------------------";
            message += "\n App Version: " + app_version;
            message += "\n OS version: " + android.os.Build.VERSION.RELEASE;
            message += "\n Device Brand: " + android.os.Build.BRAND;
            message += "\n Device Model: " + android.os.Build.MODEL;
            message += "\n Device Manufacturer: "+ android.os.Build.MANUFACTURER;
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] { support_email });
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    subject);
            intent.putExtra(Intent.EXTRA_TEXT,
                    message);
            intent.setSelector(emailIntent);

            mContext.startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception e) {
            showToast(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_LONG);
            logException(e);
        }
    }

    // To replace html <br /> with \n
    public static String replaceBrWithNewline(String input) {
        // Only these four exact lowercase spellings are replaced; null gives an empty string. For
        // example "a<br/>b" becomes a and b on two lines.
        return input != null ? input.replaceAll("(<br />)", "\n").replaceAll("(<br/>)", "\n")
                .replaceAll("(<br>)", "\n").replaceAll("(<br >)", "\n") : "";
    }


    public static void shareApp(Context mContext) {
        try {
            showToast(mContext, mContext.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            String subject = mContext.getString(R.string.app_name) + " Game in town!";
            // The link uses this app's own package name, so it points at the installed app's store
            // listing.
            String app_url = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
            String message = "Hi! Take a look at this amazing app "+mContext.getResources().getString(R.string.app_name)+
                    ". It's a great app and Its free!! You should get it too.\n\n" + app_url ;
// Create the new Intent using the 'Send' action.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
// Populate the subject and text of the share content
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_TEXT, message);

// Create a new Chooser dialog and immediately show it
            mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.share_via)));
        } catch (Exception e) {
            showToast(mContext, mContext.getString(R.string.error_msg), Toast.LENGTH_LONG);
            logException(e);
        }
    }

    /**
     * The font is set on the toast's standard message TextView before it is shown.
     */
    public static void showToast(Context mContext, String msg, int duration) {
        Toast toast = Toast.makeText(mContext, msg, duration);
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);

        v.setTypeface(ResourcesCompat.getFont(mContext, R.font.bs));
        toast.show();
    }

    public static void animateBounce(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);

        // Whatever interpolator the bounce resource sets is replaced before the animation starts.
        BounceInterpolator interpolator = new BounceInterpolator(0.05, 20);
        animation.setInterpolator(interpolator);

        view.startAnimation(animation);
    }

    /**
     * Vibrates 30 ms when the vibrate switch is on or unset; any failure is logged.
     */
    public static void vibrate(Context context) {
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.key_vibrate), true)) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                //noinspection deprecation
                vibrator.vibrate(30);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}

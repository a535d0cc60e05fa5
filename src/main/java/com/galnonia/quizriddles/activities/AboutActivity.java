/*
 * Shows the About screen. onCreate inflates the layout, then initViews fills in the toolbar,
 * version and support text and makes this activity the click listener for three image-and-text
 * pairs. onClick sends each pair to one of three actions: sharing through AppUtils, openPlayStore
 * with this app's package name, or sendFeedbackEmail, which opens a chooser for an email prefilled
 * with app and device details. Setup and email failures show a short toast instead of propagating.
 */
package com.galnonia.quizriddles.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.util.AppUtils;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {


    Toolbar toolbar = null;
    TextView versionTextView = null;
    TextView supportTextView = null;
    private ImageView shareImageView, rateImageView, emailImageView;
    private TextView shareTextView = null, rateTextView = null, emailTextView = null;

    /**
     * Every view comes from findViewById, so this requires setContentView to have run first. All
     * setup shares one try block. If getPackageInfo throws its checked NameNotFoundException, or a
     * view is missing, setup stops at that step and only the generic error toast appears. Views
     * after the failing step get no listener.
     */
    public void initViews() {
        try {
            toolbar = findViewById(R.id.about_toolbar);
            toolbar.setTitle("About");
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrate(AboutActivity.this);
                    finish();
                }
            });
            // versionName comes from the installed package, so a versionName of 1.2.0 makes the
            // label read "version: 1.2.0".
            PackageInfo pInfo = AboutActivity.this.getPackageManager().getPackageInfo(AboutActivity.this.getPackageName(), 0);
            String version = pInfo.versionName;
            versionTextView = findViewById(R.id.about_version);
            supportTextView = findViewById(R.id.about_support);
            versionTextView.setText("version: " + version);
            supportTextView.setText(getResources().getString(R.string.about_support));

            shareImageView = findViewById(R.id.shareImageViewId);
            rateImageView = findViewById(R.id.rateImageViewId);
            emailImageView = findViewById(R.id.emailImageViewId);
            shareTextView = findViewById(R.id.shareTextViewId);
            rateTextView = findViewById(R.id.rateTextViewId);
            emailTextView = findViewById(R.id.emailTextViewId);
            shareTextView.setOnClickListener(this);
            rateTextView.setOnClickListener(this);
            emailTextView.setOnClickListener(this);
            shareImageView.setOnClickListener(this);
            rateImageView.setOnClickListener(this);
            emailImageView.setOnClickListener(this);
        } catch (Exception e) {
            AppUtils.showToast(AboutActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    public void openPlayStore(String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void sendFeedbackEmail(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;

            String developerEmail = getResources().getString(R.string.email_developer);
            String subject = "Feedback for " + getResources().getString(R.string.app_name);

            // The four leading newlines leave room above the info block for the user's own
            // message. The block lists the app version, Android release, and device brand, model
            // and manufacturer.
            String emailText = "\n\n\n\n----------------------------------\n"
                    + "Please keep the following information:" + "\n----------------------------------\n"
                    + " App Version: " + versionName + "\n"
                    + " OS version: " + Build.VERSION.RELEASE + "\n"
                    + " Device Brand: " + Build.BRAND + "\n"
                    + " Device Model: " + Build.MODEL + "\n"
                    + " Device Manufacturer: " + Build.MANUFACTURER;

            // ACTION_SENDTO with a mailto: URI limits handlers to email apps, and the chooser
            // titled "Email Developer" lets the user pick one. Any exception while building or
            // starting it shows the email_not_found toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + developerEmail));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, emailText);
            startActivity(Intent.createChooser(intent, "Email Developer"));
        } catch (Exception e) {
            AppUtils.showToast(AboutActivity.this, getString(R.string.email_not_found), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrate(AboutActivity.this);
        // Each click vibrates before the id is checked. The share text and share image do the same
        // thing, as do the two email views. The rate text opens the store only when AppUtils
        // reports a network and otherwise shows a no-network toast. The rate image opens the store
        // without that check.
        switch (v.getId()) {
            case R.id.shareTextViewId:
                AppUtils.shareApp(AboutActivity.this);
                break;
            case R.id.shareImageViewId:
                AppUtils.shareApp(AboutActivity.this);
                break;
            case R.id.rateTextViewId:
                if (AppUtils.isNetworkAvailable(AboutActivity.this)) {
                    openPlayStore(getPackageName());
                } else {
                    AppUtils.showToast(AboutActivity.this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.rateImageViewId:
                openPlayStore(getPackageName());
                break;
            case R.id.emailTextViewId:
                sendFeedbackEmail(this);
                break;

            case R.id.emailImageViewId:
                sendFeedbackEmail(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_about);
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

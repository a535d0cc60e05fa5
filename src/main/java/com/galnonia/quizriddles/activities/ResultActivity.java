/*
 * Shows the outcome of a finished quiz level and lets the player move on from it. onCreate sets
 * the layout and then calls loadLevelResult, which reads the level and score from the launching
 * Intent, saves the score and unlocks the following level when the level was passed. bindViews
 * then turns that shared state into a heading, a sound, a row of stars, a rating and a points
 * total. The two must run in that order, because bindViews reads score and levelCleared and
 * dismisses the progress dialog that loadLevelResult creates. onClick opens the levels list, a
 * replay or the next level and finishes this screen, while the lifecycle callbacks pause, resume
 * and destroy the banner ad view.
 */
package com.galnonia.quizriddles.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout adContainer;
    AdView adView;
    ProgressDialog progressDialog;
    PrefsManager prefs = null;

    /**
     * Holds "0" unless loadLevelResult finds a score above 5 and sets it to "1". bindViews
     * compares it to choose between the win and loss display, and the same string is written as
     * the next level's status.
     */
    String levelCleared = "0";

    private AppDatabase levelManager = null;

    private FirebaseAnalytics analytics;
    private String logTag = ResultActivity.class.getSimpleName();

    AppCompatImageView allLevelsButton;
    AppCompatImageView replayButton;
    AppCompatImageView nextButton;
    AppCompatImageView star1Image;
    AppCompatImageView star2Image;
    AppCompatImageView star3Image;
    AppCompatImageView star4Image;
    AppCompatImageView star5Image;
    TextView headingText = null;
    TextView ratingText = null;
    TextView fullScoreText = null;
    /**
     * Stays 0 when the Intent carries no SCORE extra. A 0 matches no case of the star switch in
     * bindViews.
     */
    int score = 0;
    /**
     * Defaults to level 1 when the Intent carries no LEVEL extra.
     */
    int level = 1;

    /**
     * The score switch in bindViews indexes this array from 0 to 4: scores 1-3 use index 0, 4-5
     * use 1, 6-7 use 2, 8-9 use 3 and 10 uses 4.
     */
    String[] ratingLabels = { "Very Poor", "Poor", "Good", "Very Good", "Excellent" };



    /**
     * Fills level, score and levelCleared from the Intent and records the result. The banner is
     * requested first, and its findViewById needs the layout that onCreate sets beforehand. Any
     * exception shows the generic error toast and dismisses the dialog, and bindViews then works
     * with whatever values were set before the failure.
     */
    public void loadLevelResult(){
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            initAds();

            Intent intent = getIntent();
            level = intent.getIntExtra("LEVEL",1);
            score = intent.getIntExtra("SCORE",0);
            AppUtils.log("currentLevel: "+level);
            AppUtils.log("currentLevelScore2: "+score);

            prefs = PrefsManager.getInstance(getApplicationContext());
            // The flag stored under KEY_FULL_SCREEN_MODE_TOAST is set to false each time a result
            // is loaded.
            prefs.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", false);

            levelManager = new AppDatabase(this);

            analytics = FirebaseAnalytics.getInstance(this);

            // A level passes only when the score is strictly above 5. For example, a score of 6 on
            // level 3 writes status "1" for level "4", while a score of 5 leaves levelCleared at
            // "0" and unlocks nothing.
            if (score > 5){
                levelCleared = "1";
                levelManager.updateNextLevelStatus(String.valueOf(level+1), levelCleared);
            }

            // The current level's score is stored whether or not the level passed, as strings and
            // with an empty third argument.
            levelManager.updateLevelScore(String.valueOf(level),
                    String.valueOf(score), "");

        }catch (Exception e){
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the views and wires the three buttons to onClick, then builds the display from
     * score and levelCleared. It ends by dismissing the progress dialog, whether it succeeds or
     * fails.
     */
    public void bindViews(){
        try {

            headingText = findViewById(R.id.levelendHeading);
            ratingText = findViewById(R.id.ratingDesc);
            fullScoreText = findViewById(R.id.fullScoreDesc);
            star1Image = findViewById(R.id.level_end_star1);
            star2Image = findViewById(R.id.level_end_star2);
            star3Image = findViewById(R.id.level_end_star3);
            star4Image = findViewById(R.id.level_end_star4);
            star5Image = findViewById(R.id.level_end_star5);

            allLevelsButton = findViewById(R.id.level_end_alllevels);
            replayButton = findViewById(R.id.level_end_replay);
            nextButton = findViewById(R.id.level_end_next);

            allLevelsButton.setOnClickListener(this);
            replayButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);

            String eventType = "";

            // A failed level hides the next button, so onClick can receive the next-level id only
            // after a win.
            if (levelCleared.equals("1")) {
                headingText.setText("LEVEL CLEARED!");
                headingText.setTextColor(getResources().getColor(R.color.optionc_color2));
                eventType = "LEVEL_WIN";
            }else{
                headingText.setText("LEVEL FAILED!");
                headingText.setTextColor(getResources().getColor(R.color.optiona_color1));
                nextButton.setVisibility(View.GONE);
                eventType = "LEVEL_LOST";
            }

            // eventType is "LEVEL_WIN" or "LEVEL_LOST", as chosen just above.
            SoundPlayer.play(this, eventType);

            String rating = "";
            int scoreColor = getResources().getColor(R.color.color1);

            // Each star beyond the first needs about two more points: scores 1 to 3 give one star
            // and 10 gives five. For example, a score of 7 shows three stars and the rating "Good"
            // in color2. A score of 0 or above 10 matches no case, so the rating stays empty in
            // color1 and the stars keep whatever the layout defines.
            switch (score) {
                case 1:
                    rating = ratingLabels[0];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_no_icon);
                    star3Image.setImageResource(R.drawable.level_star_no_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color1);
                    break;

                case 2:
                    rating = ratingLabels[0];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_no_icon);
                    star3Image.setImageResource(R.drawable.level_star_no_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color1);
                    break;

                case 3:
                    rating = ratingLabels[0];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_no_icon);
                    star3Image.setImageResource(R.drawable.level_star_no_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color2);
                    break;

                case 4:
                    rating = ratingLabels[1];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_no_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color2);
                    break;

                case 5:
                    rating = ratingLabels[1];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_no_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color2);
                    break;

                case 6:
                    rating = ratingLabels[2];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color2);
                    break;

                case 7:
                    rating = ratingLabels[2];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_icon);
                    star4Image.setImageResource(R.drawable.level_star_no_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color2);
                    break;

                case 8:
                    rating = ratingLabels[3];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_icon);
                    star4Image.setImageResource(R.drawable.level_star_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color3);
                    break;

                case 9:
                    rating = ratingLabels[3];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_icon);
                    star4Image.setImageResource(R.drawable.level_star_icon);
                    star5Image.setImageResource(R.drawable.level_star_no_icon);
                    scoreColor = getResources().getColor(R.color.color3);
                    break;

                case 10:
                    rating = ratingLabels[4];
                    star1Image.setImageResource(R.drawable.level_star_icon);
                    star2Image.setImageResource(R.drawable.level_star_icon);
                    star3Image.setImageResource(R.drawable.level_star_icon);
                    star4Image.setImageResource(R.drawable.level_star_icon);
                    star5Image.setImageResource(R.drawable.level_star_icon);
                    scoreColor = getResources().getColor(R.color.color3);
                    break;
            }

            ratingText.setText(rating);
            ratingText.setTextColor(scoreColor);
            // The points shown are the raw score times 1000, so a score of 7 displays 7000.
            int fullScore = score * 1000;
            fullScoreText.setText(""+fullScore);
            progressDialog.dismiss();

        }catch (Exception e){
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * setContentView must come before loadLevelResult so that initAds can find the ad container,
     * and loadLevelResult must come before bindViews, which reads its results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API level 21, so the transparent status bar is
        // applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Lay the content out behind a transparent status bar
            findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }

        setContentView(R.layout.activity_level_end);
        loadLevelResult();
        bindViews();
    }

    /**
     * Builds a banner only when AdManager.adsEnabled is true; otherwise adView stays null and the
     * lifecycle methods skip it. Failures are printed and ignored, so the result screen still
     * loads.
     */
    public void initAds(){
        try {
            if (AdManager.adsEnabled) {
                adContainer = findViewById(R.id.adView_level_end);
                adView = new AdView(this);
                AdManager.loadBanner(this, adContainer, adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every tap counts a click with AdManager, vibrates and plays the tap sound before the
        // target screen is chosen.
        AdManager.registerClick();
        Intent intent;

        int id = v.getId();

        AppUtils.vibrate(this);
        SoundPlayer.play(this, "TAP");

        String info = "";

        switch (id){

            case R.id.level_end_alllevels:
                intent = new Intent(ResultActivity.this, LevelsQuizActivity.class);
                startActivity(intent);
                finish();
                info = "ALL_LEVELS";
                break;

            case R.id.level_end_replay:
                intent = new Intent(ResultActivity.this, DetailQuizActivity.class);
                intent.putExtra("LEVEL", level);
                startActivity(intent);
                finish();
                info = "REPLAY_LEVEL";
                break;

            case R.id.level_end_next:
                AppUtils.log("currentLevel: "+level);
                int pos;
                // Level 50 wraps round to level 1, and any other level advances by one; for
                // example, level 12 opens level 13.
                if (level == 50){
                    pos = 1;
                }else {
                    pos = level + 1;
                }
                AppUtils.log("pos: "+pos);
                intent = new Intent(ResultActivity.this, DetailQuizActivity.class);
                intent.putExtra("LEVEL", pos);
                startActivity(intent);
                finish();
                info = "NEXT_LEVEL";
                break;
        }

        // info stays empty for any view id other than the three buttons, so only real navigation
        // is logged to analytics.
        if (!info.isEmpty())
            AppUtils.logAnalyticsEvent(analytics, logTag, "EVENT", "LEVEL_END_VIEW", info);
    }

    @Override
    public void onBackPressed(){
        // Counts one click on entry. When ads are enabled, a second click is counted before
        // handing off to AdManager.showInterstitial with true, and this method does not finish the
        // activity itself on that path.
        AdManager.registerClick();
        try
        {
            SoundPlayer.play(this, "TAP");

            // Without ads the screen simply finishes. If anything throws, the screen finishes and
            // the exception is logged.
            if (!AdManager.adsEnabled){
                finish();
                return;
            }
            else {
                AdManager.registerClick();
            }
            AdManager.showInterstitial(this, true);
        }
        catch (Exception e)
        {
            finish();
            AppUtils.logException(e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the banner and clears Glide's memory cache once the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (Glide.get(this) != null) {
            Glide.get(this).clearMemory();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed in onResume after it
        // resumes. adView is null whenever no banner was created.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.log("onResume+++++++: ");
        if (adView != null) {
            adView.resume();
        }
    }
}

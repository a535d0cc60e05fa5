/*
 * Runs one quiz level: loads the level's riddles from AppDatabase, shows them one at a time with
 * four shuffled answer buttons, scores each tap, and after the tenth riddle hands the score and
 * level to ResultActivity. Control runs from onCreate to loadRiddles, then through the database
 * callback into setupViews and showRiddle. Each answer tap goes through checkAnswer and
 * updateScore, then through delayed handler posts into nextRiddle and back to showRiddle. The
 * position, score and answering fields are the state these steps share. Options reach the buttons
 * through a chain of posted runnables, so the button text is briefly empty after each new riddle.
 */
package com.galnonia.quizriddles.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Riddle;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DetailQuizActivity extends AppCompatActivity implements View.OnClickListener {

    TextView storyView = null;
    TextView headingView = null;
    TextView scoreView = null;

    ProgressDialog progressDialog = null;

    private AppDatabase quizLoader = null;
    AdView adView;
    RelativeLayout mainLayout;

    AppCompatImageView shareButton;
    AppCompatImageView backButton, levelsButton;
    Button optionA, optionB, optionC, optionD;
    private FirebaseAnalytics analytics;
    private FrameLayout adContainer;

    /**
     * Index into riddles of the riddle on screen; nextRiddle ends the level when it reaches 10, so
     * during play it runs from 0 to 9.
     */
    int position = 0;
    PrefsManager prefs = null;
    boolean swipeToastShown = false;

    private String logTag = DetailQuizActivity.class.getSimpleName();
    String levelName = "";

    public ArrayList<Riddle> riddles = null;

    String riddleText;
    String correctAnswer;
    /**
     * Milliseconds between option reveals: the four buttons get their text 500, 1000, 1500 and
     * 2000 ms after showRiddle posts the first step.
     */
    int revealDelay = 500;

    /**
     * True from an answer tap until the 1500 ms follow-up in checkAnswer, so any taps in that
     * window are ignored.
     */
    boolean answering = false;

    int level = 1;
    /**
     * Count of correct answers; the screen shows it multiplied by 1000, while ResultActivity
     * receives this raw count.
     */
    int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_detail_quiz);
        // Runs after setContentView because setupAds and setupViews look up views in this layout.
        loadRiddles();
    }

    public void loadRiddles() {
        try {

            progressDialog = AppUtils.createProgressDialog(this);
            setupAds();
            riddles = new ArrayList<>();

            Intent intent = getIntent();
            // The level defaults to 1 when the launching intent has no LEVEL extra, and it is
            // passed to the query as a string.
            level = intent.getIntExtra("LEVEL", 1);
            levelName = "Level " + level;
            AppUtils.log("levelName:" + levelName);
            quizLoader = new AppDatabase(this);
            prefs = PrefsManager.getInstance(getApplicationContext());
            swipeToastShown = prefs.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);
            analytics = FirebaseAnalytics.getInstance(this);
            // setupViews runs only from this callback, so view lookups, click listeners and the
            // first riddle all wait for the riddles to arrive, and the progress dialog stays up
            // until then.
            quizLoader.getLevelOptions("" + level, new MainThreadCallback<ArrayList<Riddle>>() {

                @Override
                protected void deliver(ArrayList<Riddle> data) {
                    AppUtils.log("onResponse normal:" + data.size());
                    riddles = data;
                    setupViews();
                }
            });

        } catch (Exception e) {
            // A failure during setup shows a generic error toast and removes the progress dialog.
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();

        }
    }

    public void setupViews() {
        try {
            mainLayout = findViewById(R.id.detail_quiz_main_layout_id);
            shareButton = findViewById(R.id.button_shareid);
            backButton = findViewById(R.id.backdetailbutton);
            levelsButton = findViewById(R.id.detaillevelsbutton);
            optionA = findViewById(R.id.option_a);
            optionB = findViewById(R.id.option_b);
            optionC = findViewById(R.id.option_c);
            optionD = findViewById(R.id.option_d);
            shareButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            levelsButton.setOnClickListener(this);

            optionA.setOnClickListener(this);
            optionB.setOnClickListener(this);
            optionC.setOnClickListener(this);
            optionD.setOnClickListener(this);

            storyView = findViewById(R.id.storyContent);
            storyView.setMovementMethod(new ScrollingMovementMethod());
            headingView = findViewById(R.id.levelHeading);
            scoreView = findViewById(R.id.levelscore);
            // An empty FAVOURITE list stops here, before showRiddle, so no riddle is indexed and
            // the score line is never set.
            if (levelName.equals("FAVOURITE") && riddles != null && riddles.size() == 0) {
                headingView.setText("Favourites");
                shareButton.setVisibility(View.GONE);
                findViewById(R.id.detail_line).setVisibility(View.GONE);
                progressDialog.dismiss();
                return;
            }

            if (levelName.equals("FAVOURITE")) {
                headingView.setText("Favourites");
            } else {
                headingView.setText(levelName);
            }
            showRiddle("LEFT");
            scoreView.setText("Score: 0");
            // The dialog closes 100 ms after the first riddle is queued, not when its options
            // finish appearing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                }
            }, 100);
            AdManager.showInterstitial(this, false);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    public void setupAds() {
        try {

            // The banner is built only when ads are enabled; otherwise adView stays null and the
            // lifecycle methods skip it.
            if (AdManager.adsEnabled) {
                adContainer = findViewById(R.id.adView_detail_quiz);
                adView = new AdView(this);
                AdManager.loadBanner(this, adContainer, adView);


            }

        } catch (Exception e) {
            AppUtils.logException(e);

        }
    }

    public void showRiddle(String direction) {
        try {
            // With an empty list or a position past the end, get throws and the catch below only
            // prints the trace, so nothing on screen changes.
            Riddle riddle = riddles.get(position);
            AppUtils.log("setRiddleDataView:" + position);
            if (null != riddle) {
                // The buttons are cleared first so the old options don't stay visible while the
                // new ones are revealed one by one.
                optionA.setText("");
                optionB.setText("");
                optionC.setText("");
                optionD.setText("");
                riddleText = riddle.question;
                correctAnswer = riddle.answer;
                String optA = riddle.option1;
                String optB = riddle.option2;
                String optC = riddle.option3;
                String optD = riddle.option4;
                // Arrays.asList gives a fixed-size list that can still be shuffled in place;
                // because the order is random, checkAnswer matches the answer by button text, not
                // by position.
                List<String> listItems = Arrays.asList(optA, optB, optC, optD);
                Collections.shuffle(listItems);
                String[] options = new String[listItems.size()];
                options = listItems.toArray(options);
                // The shuffled options are revealed one after another
                new Handler().postDelayed(new FirstOptionReveal(this, options), revealDelay);

                AppUtils.log("setRiddleDataView:" + riddleText);
                // Turns literal backslash-n sequences in the stored question into real line
                // breaks.
                riddleText = riddleText.replace("\\n", System.getProperty("line.separator"));
                storyView.setText(riddleText);

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                storyView.startAnimation(animation);

                float textSize = computeTextSize(riddleText);
                storyView.setTextSize(textSize);


                // Writes the swipe-toast flag to preferences whenever it was false when the level
                // loaded.
                if (!swipeToastShown) {
                    prefs.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                }
                AdManager.registerClick();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks a font size from the text length, checking from the longest threshold down so the
     * first one exceeded wins: 450 characters gives 14, 350 gives 18, 330 gives 19, and 320 or
     * fewer, or null, keep the default 18.
     */
    public float computeTextSize(String text) {
        float textSize = 18f;

        try {

            if (null != text && text.length() > 400) {
                textSize = 14f;
            } else if (null != text && text.length() > 380) {
                textSize = 16f;
            } else if (null != text && text.length() > 360) {
                textSize = 17f;
            } else if (null != text && text.length() > 340) {
                textSize = 18f;
            } else if (null != text && text.length() > 320) {
                textSize = 19f;
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);

        }
        return textSize;
    }

    public void nextRiddle(String direction) {
        try {
            if (null != riddles) {
                position++;
                // A level ends when position reaches 10; the number of riddles loaded does not
                // enter into this check.
                if (position == 10) {
                    AppUtils.log("swipeQuote position: " + level);
                    AppUtils.log("swipeQuote score: " + score);
                    Intent intent = new Intent(this, ResultActivity.class);
                    intent.putExtra("SCORE", score);
                    // The extra carries the level just played, because the increment comes after
                    // putExtra.
                    intent.putExtra("LEVEL", level);
                    level++;
                    startActivity(intent);
                    finish();
                } else {
                    showRiddle(direction);
                }


            }

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);

        }

    }

    private void checkAnswer(String option) {
        try {
            // Ignores taps while an earlier answer is still being handled.
            if (!answering) {
                answering = true;
                String selectedAnswer = "";
                int select = -1;
                switch (option) {
                    case "A":
                        select = 0;
                        break;
                    case "B":
                        select = 1;
                        break;
                    case "C":
                        select = 2;
                        break;
                    case "D":
                        select = 3;
                        break;
                }
                // Reads whatever text the chosen button shows: a tap before that option is
                // revealed compares an empty string, and an unknown letter leaves select at -1 and
                // selectedAnswer empty.
                switch (select) {
                    case 0:
                        selectedAnswer = optionA.getText().toString();
                        break;
                    case 1:
                        selectedAnswer = optionB.getText().toString();
                        break;
                    case 2:
                        selectedAnswer = optionC.getText().toString();
                        break;
                    case 3:
                        selectedAnswer = optionD.getText().toString();
                        break;
                }
                String eventResult = "";
                // The comparison ignores case; every answer plays a sound and shows a toast, and a
                // wrong one also vibrates.
                if (selectedAnswer.equalsIgnoreCase(correctAnswer)) {
                    eventResult = "CORRECT";
                    SoundPlayer.play(this, eventResult);
                    AppUtils.showToast(this, "Correct", Toast.LENGTH_SHORT);
                } else {
                    eventResult = "WRONG";
                    SoundPlayer.play(this, eventResult);
                    AppUtils.vibrate(this);
                    AppUtils.showToast(this, "Wrong", Toast.LENGTH_SHORT);
                }
                updateScore(eventResult);
                // The layout hides at 1000 ms and comes back with the next riddle at 1500 ms;
                // answering is reset only in the second post.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainLayout.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user left the quiz during the delay; no result screen opens.
                        if (isFinishing() || isDestroyed()) return;
                        mainLayout.setVisibility(View.VISIBLE);
                        nextRiddle("LEFT");
                        answering = false;
                    }
                }, 1500);

            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }


    public void updateScore(String result) {
        // Only CORRECT changes anything; for example, after three correct answers score is 3 and
        // the view reads Score: 3000.
        if (result.equals("CORRECT")) {
            score = score + 1;
            scoreView.setText("Score: " + (score * 1000));
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            scoreView.startAnimation(animation);
        }
    }

    private void shareRiddle() {
        try {
            AppUtils.showToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            // The question is read again from the riddle at position, while the option labels come
            // from the buttons in their shuffled order, so a share made before the reveal ends
            // carries empty labels.
            if (null != riddles) {
                Riddle riddle = riddles.get(position);
                riddleText = riddle.getQuestion();
            }
            String text = "Solve this Riddle:" + "\n";
            text += AppUtils.replaceBrWithNewline(riddleText) + "\n";
            text += "A) " + optionA.getText().toString() + "\n";
            text += "B) " + optionB.getText().toString() + "\n";
            text += "C) " + optionC.getText().toString() + "\n";
            text += "D) " + optionD.getText().toString() + "\n";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent,
                    getResources().getString(R.string.share_via)));


        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply jumps to the riddle index in its pos extra, defaulting to 0.
        if (resultCode == RESULT_OK) {
            position = data.getIntExtra("pos", 0);
            showRiddle("LEFT");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Without ads, back simply finishes. With ads, this method does not call finish; it
            // counts an action and passes control to showInterstitial.
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }
            AdManager.registerClick();
            AdManager.showInterstitial(this, true);

        } catch (Exception e) {
            finish();
            AppUtils.logException(e);

        }
    }

    @Override
    public void onClick(View view) {

        // Every tap, answer taps included, counts a click and vibrates before the switch.
        AdManager.registerClick();
        AppUtils.vibrate(this);
        int id = view.getId();
        String actionType = "";
        switch (id) {
            case R.id.backdetailbutton: {
                SoundPlayer.play(this, "TAP");
                // The back button opens the levels screen and finishes this one; the levels button
                // below opens it without finishing.
                startActivity(new Intent(this, LevelsQuizActivity.class));
                finish();
                break;
            }
            case R.id.option_a: {
                actionType = "OPTION_A";
                checkAnswer("A");
                break;
            }
            case R.id.option_b: {
                actionType = "OPTION_B";
                checkAnswer("B");
                break;
            }
            case R.id.option_c: {
                actionType = "OPTION_C";
                checkAnswer("C");
                break;
            }
            case R.id.option_d: {
                actionType = "OPTION_D";
                checkAnswer("D");
                break;
            }
            case R.id.detaillevelsbutton: {
                SoundPlayer.play(this, "TAP");
                startActivity(new Intent(this, LevelsQuizActivity.class));
                break;
            }
            case R.id.button_shareid: {
                SoundPlayer.play(this, "TAP");
                actionType = "SHARE";
                shareRiddle();
                break;
            }
        }

        // Runs after every branch, so an interstitial may be requested even after finish; back and
        // levels taps log an empty actionType.
        AdManager.showInterstitial(this, false);
        AppUtils.logAnalyticsEvent(analytics, logTag, "EVENT", "DETAILS_VIEW", actionType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adView) {
            adView.destroy();
        }
        // The database is closed and nulled so a second call skips it.
        if (null != quizLoader) {
            quizLoader.close();
            quizLoader = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume pass the lifecycle on to the banner when one was created.
        if (null != adView) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adView) {
            adView.resume();
        }
    }

}

/*
 * Shows one riddle at a time from a list and lets the user swipe through it, reveal the answer,
 * favourite it, share it or jump to a chosen position. The list comes from one of three sources
 * picked by the MAIN_CATEGORY_NAME extra: favourites or a category are loaded through a repository
 * callback, while the riddle of the day is built from intent extras. Control runs onCreate, then
 * initData, then setupViews once the list exists, and then showRiddle each time the position
 * changes. The fields currentPosition, storyId, readFlag and favouriteFlag describe the riddle on
 * screen, and the click handlers read them. Read and favourite changes go both to the database and
 * to the in-memory list, so the two agree while swiping.
 */
package com.galnonia.quizriddles.activities;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.adapters.SwipeTouchListener;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Riddle2;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    TextView storyContent = null;
    TextView answerText = null;
    TextView answerLabel = null;
    TextView headingText = null;
    TextView riddleNumberText = null;

    Button showAnswerButton = null;
    AppCompatImageButton shareButton;
    AppCompatImageButton favouriteButton;
    ProgressDialog progressDialog = null;
    private AppDatabase repository = null;
    String storyId;
    String readFlag;
    String riddleText;
    String favouriteFlag;
    /**
     * Index into riddles of the riddle on screen. navigateRiddle wraps it, and onActivityResult
     * replaces it.
     */
    int currentPosition = 0;
    PrefsManager prefs = null;
    boolean swipeToastShown = false;
    private String TAG = DetailActivity.class.getSimpleName();
    private FrameLayout adContainer;

    AdView adView;
    RelativeLayout riddleLayout;
    String categoryName = "";
    String categoryId = "";
    public ArrayList<Riddle2> riddles = null;
    ImageView backButton = null;
    ImageView levelsButton = null;

    /**
     * Request code for the levels screen. onActivityResult only acts on results that carry this
     * code.
     */
    int levelsRequestCode = 111;
    private FirebaseAnalytics analytics;


    private void shareRiddle() {
        try {
            AppUtils.showToast(DetailActivity.this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            if (riddles != null) {
                riddleText = riddles.get(currentPosition).getDescription();
            }
            // riddleText is refreshed from the list above, so the shared text matches the riddle
            // on screen and not an older value.
            String shareBody = "Solve this Riddle:\n" + AppUtils.replaceBrWithNewline(riddleText);

            // The answer is added only while it is revealed, which is when the button reads
            // anything other than "Show Answer". After toggleAnswer it reads "Hide Answer".
            if (!showAnswerButton.getText().toString().equalsIgnoreCase("Show Answer")) {
                shareBody += "\nAnswer: " + riddles.get(currentPosition).getAnswer();
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_via)));
        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    private void toggleAnswer() {
        try {

            // This compares the label, upper-cased, against the same text set below, in
            // navigateRiddle and in onActivityResult. Changing the wording in one place without
            // the others breaks the toggle and the share check.
            if (showAnswerButton.getText().toString().toUpperCase().equals("SHOW ANSWER")) {
                String ans = "";
                if (riddles != null) {
                    ans = riddles.get(currentPosition).getAnswer();
                    storyId = String.valueOf(riddles.get(currentPosition).id );
                }
                answerText.setText(ans);
                answerText.setVisibility(View.VISIBLE);
                answerLabel.setVisibility(View.VISIBLE);
                showAnswerButton.setText("Hide Answer");
                // readFlag was set by showRiddle for this riddle. The READ write happens only the
                // first time the answer is revealed, and the list item is updated too so it is no
                // longer counted as unread.
                if (!readFlag.equals("1")) {
                    repository.updateRiddleAnswer(storyId, "READ", "1");
                    if (riddles != null) {
                        riddles.get(currentPosition).setRead("1");
                    }
                }
            } else {
                answerText.setVisibility(View.GONE);
                answerLabel.setVisibility(View.GONE);
                showAnswerButton.setText("Show Answer");
            }
        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }

    /**
     * Picks a font size from the text length. Longer text gets smaller type above 340 characters.
     * A length of 330 gives 19, 350 gives 18, 390 gives 16 and 450 gives 14. Text of 320
     * characters or fewer, or null, keeps the 18.0 default.
     */
    public float calculateTextSize(String text) {
        float textSize = 18.0f;

        try {
            if (text != null && text.length() > 400) {
                textSize = 14.0f;
            } else if (text != null && (text.length() > 380)) {
                textSize = 16.0f;
            } else if (text != null && (text.length() > 360)) {
                textSize = 17.0f;
            } else if (text != null && (text.length() > 340)) {
                textSize = 18.0f;
            } else if (text != null && ((text.length() > 320))) {
                textSize = 19.0f;
            }
        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
        return textSize;
    }

    /**
     * Returns the index of the first riddle whose read flag is "0". If none is unread, or the list
     * is empty, it returns 0, so viewing starts at the top. For flags "1","1","0","0" it returns
     * 2.
     */
    public int findFirstUnreadIndex() {
        int index = 0;
        int size = riddles.size();
        for (int i = 0; i < size; i++) {
            if (riddles.get(i).read.equals("0")) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void initData() {
        try {
            // The dialog created here is dismissed by setupViews, either on the empty-favourites
            // branch, 100 ms after setup, or on its error path.
            progressDialog = AppUtils.createProgressDialog(DetailActivity.this);
            setupAds();

            riddles = new ArrayList<>();

            final Intent intent = getIntent();
            categoryName = intent.getStringExtra("MAIN_CATEGORY_NAME");
            categoryId = intent.getStringExtra("MAIN_CATEGORY_ID");


            AppUtils.log("levelName:" + categoryName);
            AppUtils.log("currentLevel:" + categoryId);

            repository = new AppDatabase(this);
            prefs = PrefsManager.getInstance(getApplicationContext());
            swipeToastShown = prefs.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);
            analytics = FirebaseAnalytics.getInstance(this);


            // A null MAIN_CATEGORY_NAME throws here, and the catch below shows the error toast and
            // dismisses the dialog.
            if (categoryName.equals("FAVOURITE")) {
                // Loaded through a callback, so setupViews runs only once deliver gets the list,
                // and riddles stays an empty list until then.
                repository.getFavouriteRiddles(new MainThreadCallback<ArrayList<Riddle2>>() {
                    @Override
                    protected void deliver(ArrayList<Riddle2> riddlesArray) {

                        AppUtils.log("onResponse FAVOURITE:" + riddlesArray.size());
                        riddles = riddlesArray;
                        currentPosition = findFirstUnreadIndex();

                        setupViews();
                    }


                });
            } else if(categoryName.equals("NOTIFICATION_OF_DAY")){

                // The riddle of the day arrives fully described in extras, so no database read is
                // needed and setupViews runs right away on a one-item list.
                storyId = intent.getStringExtra("STORY_ID");
                readFlag = intent.getStringExtra("STORY_READ");
                favouriteFlag = intent.getStringExtra("STORY_FAVOURITE");

                Riddle2 notificationRiddle = new Riddle2();
                // A missing or non-numeric STORY_ID makes parseInt throw, which goes to the catch
                // below.
                notificationRiddle.id = Integer.parseInt( intent.getStringExtra("STORY_ID"));
                notificationRiddle.answer = intent.getStringExtra("STORY_ANSWER");
                notificationRiddle.read  = intent.getStringExtra("STORY_READ");
                notificationRiddle.favourite  = intent.getStringExtra("STORY_FAVOURITE");
                notificationRiddle.description  = intent.getStringExtra("STORY_DESCRIPTION");

                riddles.add(notificationRiddle);

                // With one item this always yields 0.
                currentPosition = findFirstUnreadIndex();

                setupViews();
            }
            else {
                repository.getRiddlesByCategory(categoryId, new MainThreadCallback<ArrayList<Riddle2>>() {
                    @Override
                    protected void deliver(ArrayList<Riddle2> riddlesArray) {

                        AppUtils.log("onResponse normal:" + riddlesArray.size());
                        riddles = riddlesArray;

                        currentPosition = findFirstUnreadIndex();

                        setupViews();
                    }


                });
            }
        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    // Initialization of views
    public void setupViews() {

        try {
            riddleLayout = findViewById(R.id.quoteDetailRelativelayoutid);
            favouriteButton = findViewById(R.id.button_favouriteid);
            shareButton = findViewById(R.id.button_shareid);
            showAnswerButton = findViewById(R.id.show_ans_button);
            backButton = findViewById(R.id.backdetailbutton);
            levelsButton = findViewById(R.id.detaillevelsbutton);

            favouriteButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            showAnswerButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            levelsButton.setOnClickListener(this);


            storyContent = findViewById(R.id.storyContent);
            storyContent.setMovementMethod(new ScrollingMovementMethod());

            answerText = findViewById(R.id.answer_textview);

            answerLabel = findViewById(R.id.answer_static_textview);



            headingText = findViewById(R.id.detailHeading);
            riddleNumberText = findViewById(R.id.detail_riddle_no);



            // With no favourites there is nothing to show, and showRiddle would fail indexing an
            // empty list. The controls are hidden and the method returns before the swipe
            // listeners are attached.
            if (categoryName.equals("FAVOURITE") && riddles != null && riddles.size() == 0) {
                headingText.setText("Favourites");
                riddleNumberText.setText("No Favourites Added.\nYou can add as Favourite for the Notification Riddle of the Day");
                showAnswerButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                favouriteButton.setVisibility(View.GONE);
                findViewById(R.id.detail_line).setVisibility(View.GONE);
                progressDialog.dismiss();
                return;
            }

            if (categoryName.equals("FAVOURITE")) {
                headingText.setText("Favourites");
            }
            else  if (categoryName.equals("NOTIFICATION_OF_DAY")) {
                headingText.setText("Riddle of the Day");
                levelsButton.setVisibility(View.GONE);
                riddleNumberText.setVisibility(View.GONE);
            }
            else {
                headingText.setText(categoryName);
            }


            // "LEFT" only selects the entry animation here. It does not move the position.
            showRiddle("LEFT");

            // The hint shows while the stored flag is still unset. showRiddle stores the flag on
            // this first display, so later openings of the screen skip the toast.
            if (!swipeToastShown && riddles != null) {
                AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);
            }

            riddleLayout.setOnTouchListener(new SwipeTouchListener(DetailActivity.this) {
                @Override
                public void onSwipeLeft() {
                    navigateRiddle("LEFT");
                }

                @Override
                public void onSwipeRight() {
                    navigateRiddle("RIGHT");
                }
            });

            // The riddle text has its own scrolling movement method, so it gets its own swipe
            // listener as well. Swipes that begin on the text then also change riddles.
            storyContent.setOnTouchListener(new SwipeTouchListener(DetailActivity.this) {
                @Override
                public void onSwipeLeft() {
                    navigateRiddle("LEFT");
                }

                @Override
                public void onSwipeRight() {
                    navigateRiddle("RIGHT");
                }
            });

            Handler handler = new Handler();
            // The dialog is dismissed a short delay after setup.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 100);


            AdManager.showInterstitial(this, false);


        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            AppUtils.dismissDialog(progressDialog);
        }
    }

    public void setupAds() {
        try {
            // When ads are off, adView stays null, and the lifecycle methods below skip it.
            if (AdManager.adsEnabled) {

                // 1. Initialize and Setup AdView objects
                adContainer = findViewById(R.id.adView_detail);
                adView = new AdView(DetailActivity.this);

                // 2. Load Ad
                AdManager.loadBanner(DetailActivity.this, adContainer, adView);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Called after favouriteFlag has been flipped in onClick. The new flag is also stored on the
     * list item, because showRiddle reads riddle.favourite when the user swipes back to it.
     */
    public void updateFavouriteIcon() {
        try {
            if (favouriteFlag.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
            }

            if (riddles != null) {
                riddles.get(currentPosition).setFavourite(favouriteFlag);
            }

            // Any flag other than "0" counts as added.
            String toast_text = !favouriteFlag.equals("0") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast);
            AppUtils.showToast(DetailActivity.this, toast_text, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            progressDialog.dismiss();
            AppUtils.logException(e);
        }
    }

    /**
     * Loads the riddle at currentPosition into the shared fields and views, resets the answer to
     * hidden and plays a slide animation in the direction given. Callers must set currentPosition
     * within bounds first.
     */
    public void showRiddle(String navFlag) {

        Riddle2 riddle = riddles.get(currentPosition);

        AppUtils.log("setRiddleDataView:" + currentPosition);

        if (riddle != null) {
            riddleText = riddle.description;
            readFlag = riddle.getRead();
            storyId = String.valueOf(riddle.id) ;
            favouriteFlag = riddle.favourite ;
            AppUtils.log("setRiddleDataView:" + riddleText);
            // Turns the two-character sequence backslash-n stored in the text into real line
            // breaks before display and sizing.
            riddleText = riddleText.replace("\\n", System.getProperty("line.separator"));
            storyContent.setText(riddleText);

            // Calculate TextContent Size adaptive for Riddle
            float textSize = calculateTextSize(riddleText);
            storyContent.setTextSize(textSize);
            answerText.setTextSize(textSize);
            answerLabel.setTextSize(textSize);



            if (favouriteFlag.equals("1")) {
                favouriteButton.setImageResource(R.drawable.favorite1);
            } else {
                favouriteButton.setImageResource(R.drawable.favorite0);
            }

            if (!swipeToastShown) {
                prefs.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
            }

            // "LEFT" plays anim_left_right, and any other flag plays anim_right_left.
            Animation slideAnimation = AnimationUtils.loadAnimation(DetailActivity.this, navFlag.equals("LEFT") ? R.anim.anim_left_right: R.anim.anim_right_left);
            slideAnimation.setDuration(300);
            storyContent.startAnimation(slideAnimation);



            // Hide Answer and label
            answerText.setVisibility(View.GONE);
            answerLabel.setVisibility(View.GONE);
            showAnswerButton.setVisibility(View.VISIBLE);

            updateRiddleNumber();


        }
    }

    /**
     * "LEFT" moves forward and anything else moves back, wrapping at both ends. With 5 riddles,
     * position 4 goes forward to 0, and position 0 goes back to 4. The label is reset first
     * because showRiddle hides the answer.
     */
    public void navigateRiddle(String navFlag) {
        try {
            if (riddles != null) {
                showAnswerButton.setText("Show Answer");
                if (navFlag.equals("LEFT")) {
                    currentPosition++;
                    if (currentPosition > riddles.size() - 1) {
                        currentPosition = 0;
                    }
                } else {
                    currentPosition--;
                    if (currentPosition < 0) {
                        currentPosition = riddles.size() - 1;
                    }
                }

                showRiddle(navFlag);
            }

        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }
    }


    public void updateRiddleNumber() {
        // Shown 1-based, so position 0 displays "Riddle #1:".
        int pos = currentPosition + 1;
        riddleNumberText.setText("Riddle #" + pos + ":");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // do something on return back from Levels Activity
        if (requestCode == levelsRequestCode && resultCode == Activity.RESULT_OK) {
            currentPosition = data.getIntExtra("pos", 0);
            // The label is reset to match the hidden answer that showRiddle sets, so the next tap
            // on the button reveals it.
            showAnswerButton.setText("Show Answer");
            showRiddle("LEFT");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Without ads the screen just closes. Otherwise closing is left to
            // AdManager.showInterstitial, called with true, and the finish call below runs only if
            // that path throws.
            if (!AdManager.adsEnabled) {
                finish();
                return;
            }

            // Prepare Ad for Display
            AdManager.registerClick();

            AdManager.showInterstitial(this, true);
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

        // Prepare Ad for Display on Click
        AdManager.registerClick();

        AppUtils.vibrate(DetailActivity.this);

        SoundPlayer.play(DetailActivity.this, "TAP");
        // The back button leaves this empty, so it logs no analytics event.
        String eventName = "";
        switch (v.getId()) {

            case R.id.show_ans_button:
                toggleAnswer();
                eventName = "SHOW ANSWER";
                break;

            case R.id.button_favouriteid:
                AppUtils.animateBounce(DetailActivity.this, favouriteButton);
                // "0" becomes "1", and any other value becomes "0". The database write uses
                // storyId from showRiddle, so it targets the riddle on screen.
                String flag = favouriteFlag.equals("0") ? "1" : "0";
                repository.updateRiddleAnswer(storyId, "FAVOURITE", flag);
                favouriteFlag = flag;
                updateFavouriteIcon();


                eventName = "FAVOURITE";
                break;

            case R.id.button_shareid:
                shareRiddle();
                eventName = "SHARE";
                break;

            case R.id.backdetailbutton:
                finish();
                break;

            case R.id.detaillevelsbutton:
                Intent intent = new Intent(DetailActivity.this, LevelsActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", categoryName);
                intent.putExtra("MAIN_CATEGORY_ID", categoryId);
                // The result comes back in onActivityResult under levelsRequestCode.
                startActivityForResult(intent, levelsRequestCode);
                eventName = "LEVELS";
                break;

        }

        if (!eventName.isEmpty()) {
            AppUtils.logAnalyticsEvent(analytics, TAG, "EVENT", "DETAILS_VIEW", eventName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF")); // set to transparent
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initData looks up views such as the ad container, so the layout must be set before it
        // runs.
        setContentView(R.layout.activity_detail);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) adView.destroy();
        // The repository is closed here and set to null, so a second call skips it.
        if (repository != null) {
            repository.close();
            repository = null;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}

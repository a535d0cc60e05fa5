/*
 * Lists quiz levels in a four-column grid, loaded from AppDatabase as the categories of type "22".
 * Tapping a level with status 1 starts DetailQuizActivity at the level number parsed from
 * levelName and closes this screen. Any other status plays an error sound and shows a locked
 * toast. The flow matches the other levels screen: onCreate calls loadData, which shows a dialog,
 * starts the banner and requests the list, and the callback calls setupViews and then
 * setupAdapter. Beyond that screen's cleanup, onDestroy also hands the progress dialog to
 * AppUtils.dismissDialog.
 */
package com.galnonia.quizriddles.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.adapters.OnItemClickListener;
import com.galnonia.quizriddles.adapters.QuizLevelsAdapter;
import com.galnonia.quizriddles.adapters.SpacingItemDecoration;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Category;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;

import java.util.ArrayList;

public class LevelsQuizActivity extends AppCompatActivity implements View.OnClickListener {


    RecyclerView recyclerView = null;
    QuizLevelsAdapter adapter = null;
    PrefsManager prefs        = null;
    String categoryName = "";
    /**
     * Each entry's status decides whether its cell opens, and its levelName must be a plain
     * number.
     */
    public ArrayList<Category> levels = null;

    private AppDatabase        levelLoader = null;
    private String     tag         = LevelsQuizActivity.class.getSimpleName();
    private FrameLayout adContainer;
    AdView adView;
    ProgressDialog progressDialog;
    private FirebaseAnalytics       analytics;

    ImageView backButton = null;
    TextView heading   = null;

    /**
     * @category Load Data and configure Services
     */
    public void loadData() {
        try {
            // The dialog is dismissed by setupAdapter's delayed runnable, a catch block or
            // onDestroy. Any new failure path must also dismiss it.
            progressDialog = AppUtils.createProgressDialog(LevelsQuizActivity.this);
            setupAds();

            // The list stays empty until the query delivers.
            levels = new ArrayList<>();

            Intent intent = getIntent();
            categoryName  = intent.getStringExtra("MAIN_CATEGORY_NAME");

            prefs = PrefsManager.getInstance(getApplicationContext());
            prefs.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", false);

            levelLoader = new AppDatabase(this);
            analytics   = FirebaseAnalytics.getInstance(LevelsQuizActivity.this);
            // The type is passed as the string "22". The result arrives later through deliver.
            levelLoader.getCategoriesByType("22",new MainThreadCallback<ArrayList<Category>>() {
                @Override
                protected void deliver(ArrayList<Category> response) {
                    // A screen destroyed while loading builds no views.
                    if (isDestroyed()) return;
                    AppUtils.log("onResponse normal:" + response.size());
                    // The delivered list replaces the placeholder, and the adapter is built on it
                    // in setupAdapter.
                    levels = response;
                    setupViews();
                }
            });

        } catch (Exception e) {
            AppUtils.showToast(LevelsQuizActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * @category Instantiate Views and Initialize Data
     */
    public void setupViews() {
        try {
            recyclerView  = findViewById(R.id.recycler_detail_view);
            heading   = findViewById(R.id.levelHeading);

            backButton   = findViewById(R.id.backLevelsbutton); backButton.setOnClickListener(this);

            heading.setText(categoryName);

            heading.setText("Select Level");
            // Uses the same four-column vertical grid and spacing as the other levels screen.
            GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new SpacingItemDecoration(16, 2));
            setupAdapter();
            AdManager.showInterstitial(LevelsQuizActivity.this, false);
        } catch (Exception e) {
            AppUtils.showToast(LevelsQuizActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * @category Initialize and Load Ads
     */
    public void setupAds() {

        try {
            if (AdManager.adsEnabled) {
                adContainer = findViewById(R.id.adView_levels);
                adView = new AdView(this);
                AdManager.loadBanner(this, adContainer, adView);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    //initialise adapter and bind data
    public void setupAdapter(){
        try {
            // The adapter receives the same list that the tap listener indexes.
            adapter = new QuizLevelsAdapter(LevelsQuizActivity.this, levels);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    String _source = "";
                    AppUtils.log("Click Position+++++++: "+position);
                    AdManager.registerClick();
                    AppUtils.vibrate(LevelsQuizActivity.this);

                    SoundPlayer.play(LevelsQuizActivity.this,"TAP");

                    if(levels!=null && levels.get(position)!=null){

                        AppUtils.log("Click catname+++++++: "+levels.get(position).levelName);
                        AppUtils.log("Click status+++++++: "+levels.get(position).status);
                        // Only a status of exactly 1 opens the level. A value such as 0 or 2 takes
                        // the locked branch.
                        if(levels.get(position).status.intValue()==1){

                            // For an unlocked level, the "TAP" sound plays a second time, on top of
                            // the one before the null check.
                            SoundPlayer.play(LevelsQuizActivity.this,"TAP");

                            String levelName = levels.get(position).levelName;
                            
                            AppUtils.log("Click levelName+++++++: "+levelName);
                            // A levelName such as "5" gives LEVEL 5. Text such as "Level 5" makes
                            // parseInt throw, and this listener has no catch of its own.
                            int levelPosition=Integer.parseInt(levelName);
                            AppUtils.log("Click levelPosition+++++++: "+levelPosition);

                            _source       = "OPEN DETAIL VIEW";
                            Intent intent = new Intent(LevelsQuizActivity.this, DetailQuizActivity.class);
                            // CLEAR_TOP reuses an existing DetailQuizActivity in the task and
                            // removes the screens above it. This screen then finishes as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("LEVEL",levelPosition);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            // A locked tap plays the "WRONG" sound, and the screen stays open.
                            SoundPlayer.play(LevelsQuizActivity.this,"WRONG");
                            AppUtils.showToast(LevelsQuizActivity.this,getResources().getString(R.string.level_locked),Toast.LENGTH_LONG);
                        }
                    }
                    // Logged for locked and unlocked taps alike. A locked tap leaves _source
                    // empty.
                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","LEVELS_VIEW",_source);
                }
            });
            // Closes the dialog 100 ms after binding, using the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            },100);
        }catch (Exception e){
            AppUtils.showToast(LevelsQuizActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * @category Back Navigation
     */
    @Override
    public void onBackPressed() {

        // With ads enabled, registerClick runs twice per back press.
        AdManager.registerClick();

        try {

            SoundPlayer.play(LevelsQuizActivity.this,"TAP");
            if (!AdManager.adsEnabled) {
                finish();
            }
            else {
                AdManager.registerClick();
                // This branch does not call finish itself, unlike the ads-off and error paths.
                AdManager.showInterstitial(LevelsQuizActivity.this, true);
            }

        } catch (Exception e) {
            // Any error still closes the screen.
            finish();
            AppUtils.logException(e);
        }

    }

    /**
     * @category OnClick Listener
     */
    @Override
    public void onClick(View view) {
        // Counted here and again inside onBackPressed.
        AdManager.registerClick();

        AppUtils.vibrate(LevelsQuizActivity.this);
        
        if(view.getId() == R.id.backLevelsbutton){
            onBackPressed();
        }
    }

    // --------------- Lifecycle Events --------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On API 21 and later, content draws behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = findViewById(android.R.id.content);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }
        // Uses the same layout as LevelsActivity, so the view ids match. loadData must come after
        // it for those lookups to succeed.
        setContentView(R.layout.activity_levels);
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * @category Destroy Services
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        AppUtils.dismissDialog(progressDialog);
        if(adView!=null)
            adView.destroy();
        if(levelLoader!=null) {
            levelLoader.close();
            levelLoader = null;
        }
        if(levels!=null)
            levels = null;
        // Empties Glide's memory cache each time this screen is destroyed.
        if(Glide.get(this)!=null)
            Glide.get(this).clearMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * @category Pause Services
     */
    @Override
    public void onPause() {

        // The banner is paused before the superclass pause runs.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * @category Resume Services
     */
    @Override
    public void onResume() {
        super.onResume();

        AppUtils.log("onResume+++++++: ");
        // Rebinds the cells on return to the foreground, so they show each level's current status.
        if(adapter!=null) adapter.notifyDataSetChanged();
        if (adView != null) {
            adView.resume();
        }
    }
}

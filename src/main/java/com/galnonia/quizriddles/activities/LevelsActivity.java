/*
 * Shows the riddles of one category, or the favourites when the category name extra is
 * "FAVOURITE", as a grid, and hands the tapped position back to the calling screen. onCreate sets
 * the layout and calls loadData, which opens a progress dialog, starts the banner, reads the
 * category extras and asks AppDatabase for the riddles. The MainThreadCallback stores the list in
 * levels and calls setupViews, which configures the grid and calls setupAdapter to bind the list.
 * The dialog is dismissed 100 ms after binding, or by whichever catch block fails first. onDestroy
 * releases the banner, the database and Glide's memory cache.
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
import com.galnonia.quizriddles.adapters.CategoryLevelsAdapter;
import com.galnonia.quizriddles.adapters.OnItemClickListener;
import com.galnonia.quizriddles.adapters.SpacingItemDecoration;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Riddle2;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;

import java.util.ArrayList;

public class LevelsActivity extends AppCompatActivity implements View.OnClickListener {


    RecyclerView recyclerView = null;
    CategoryLevelsAdapter adapter = null;
    PrefsManager prefs        = null;
    String categoryName = "";
    String categoryId   = "";
    /**
     * The adapter and the tap listener share this list by position, so it is replaced whole when
     * the query delivers. It is set to null in onDestroy.
     */
    public ArrayList<Riddle2> levels = null;

    /**
     * Opened in loadData and closed and set to null in onDestroy.
     */
    private AppDatabase        levelLoader = null;
    private String     tag         = LevelsActivity.class.getSimpleName();
    private FrameLayout adContainer;
    AdView adView;
    /**
     * Created as the first step of loadData, so the catch blocks of the later steps have a dialog
     * to dismiss.
     */
    ProgressDialog progressDialog;
    private FirebaseAnalytics       analytics;

    ImageView backButton = null;
    TextView heading   = null;

    /**
     * @category Load Data and configure Services
     */
    public void loadData() {
        try {
            // Starts as an empty list, so levels is not null between the request and the delivery.
            levels = new ArrayList<>();
            progressDialog = AppUtils.createProgressDialog(LevelsActivity.this);
            setupAds();
            Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent. The equals call below then
            // throws, and the catch shows the error toast.
            categoryName  = intent.getStringExtra("MAIN_CATEGORY_NAME");
            categoryId    = intent.getStringExtra("MAIN_CATEGORY_ID");

            prefs = PrefsManager.getInstance(getApplicationContext());
            // Stored as false each time this screen loads.
            prefs.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", false);

            levelLoader = new AppDatabase(this);
            analytics   = FirebaseAnalytics.getInstance(LevelsActivity.this);
            // The favourites query takes no category id, so categoryId is ignored on this branch.
            if(categoryName.equals("FAVOURITE")) {
                // The views are built only inside deliver, after the list arrives. This try covers
                // only the request, so a later failure relies on setupViews' own catch.
                levelLoader.getFavouriteRiddles(new MainThreadCallback<ArrayList<Riddle2>>() {
                    @Override
                    protected void deliver(ArrayList<Riddle2> response) {
                        AppUtils.log("onResponse FAVOURITE:" + response.size());
                        levels = response;
                        setupViews();
                    }
                });
            }
            else {
                levelLoader.getRiddlesByCategory(categoryId,new MainThreadCallback<ArrayList<Riddle2>>() {
                    @Override
                    protected void deliver(ArrayList<Riddle2> response) {
                        AppUtils.log("onResponse normal:" + response.size());
                        levels = response;
                        setupViews();
                    }
                });
            }

        } catch (Exception e) {
            // On failure the screen stays open with no grid. The dialog is dismissed here because
            // setupAdapter will never run.
            AppUtils.showToast(LevelsActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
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

            // Replaces the marker name with a readable heading.
            if(categoryName.equals("FAVOURITE")){
                heading.setText("Favourites");
            }
            // Lays the grid out in four columns that scroll vertically.
            GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            // addItemDecoration adds to any decorations already present, so calling setupViews a
            // second time would apply the spacing twice.
            recyclerView.addItemDecoration(new SpacingItemDecoration(16, 2));
            setupAdapter();
            // The flag passed here is false, while onBackPressed passes true.
            AdManager.showInterstitial(LevelsActivity.this, false);
        } catch (Exception e) {
            AppUtils.showToast(LevelsActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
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
            // The adapter gets the same list object as levels, not a copy made here.
            adapter = new CategoryLevelsAdapter(LevelsActivity.this, levels);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    String _source = "";
                    AppUtils.log("Click Position+++++++: "+position);
                    AdManager.registerClick();
                    AppUtils.vibrate(LevelsActivity.this);

                    SoundPlayer.play(LevelsActivity.this,"TAP");

                    // The result carries only the index within the shown list. Tapping the third
                    // cell returns pos 2, and for favourites that index refers to the favourites
                    // list.
                    if(levels!=null && levels.get(position)!=null){

                        _source       = "OPEN DETAIL VIEW";
                        Intent intent = new Intent();
                        intent.putExtra("pos",position);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                    // Logged on every tap. _source stays empty when no result was set.
                    AppUtils.logAnalyticsEvent(analytics,tag,"EVENT","LEVELS_VIEW",_source);
                }
            });
            // The no-argument Handler posts to the current thread's looper, and the dialog closes
            // 100 ms after the adapter is bound.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            },100);
        }catch (Exception e){
            AppUtils.showToast(LevelsActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * @category Back Navigation
     */
    @Override
    public void onBackPressed() {

        // When ads are enabled, registerClick runs twice per back press, once here and once in the
        // else branch.
        AdManager.registerClick();

        try {

            SoundPlayer.play(LevelsActivity.this,"TAP");
            if (!AdManager.adsEnabled) {
                // With ads off, the screen closes at once.
                finish();
            }
            else {
                AdManager.registerClick();
                // This branch does not call finish itself.
                AdManager.showInterstitial(LevelsActivity.this, true);
            }

        } catch (Exception e) {
            // On any error the screen still closes.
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

        AppUtils.vibrate(LevelsActivity.this);
        
        if(view.getId() == R.id.backLevelsbutton){
            onBackPressed();
        }
    }

    // --------------- Lifecycle Events --------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // On API 21 and later, content is laid out behind a fully transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = findViewById(android.R.id.content);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }
        setContentView(R.layout.activity_levels);
        // Must follow setContentView, because setupAds and setupViews look up views in the layout.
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
        if(adView!=null)
            adView.destroy();
        if(levelLoader!=null) {
            levelLoader.close();
            levelLoader = null;
        }
        if(levels!=null)
            levels = null;
        // Empties Glide's in-memory cache each time this screen is destroyed.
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
        // Redraws the cells when the screen returns to the foreground, so changes to the listed
        // objects become visible.
        if(adapter!=null) adapter.notifyDataSetChanged();
        if (adView != null) {
            adView.resume();
        }
    }
}

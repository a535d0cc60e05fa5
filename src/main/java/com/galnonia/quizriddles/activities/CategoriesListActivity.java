/*
 * Lists quiz categories and opens DetailActivity for the tapped one. onCreate sets the layout and
 * calls initServices, which creates the progress dialog, banner ad, database, preferences and
 * analytics. loadCategories then sets up the RecyclerView and asks the database for categories of
 * type "11". The result arrives through a MainThreadCallback, is reordered so "Tricky Riddles"
 * comes first, and goes to showCategories, which binds the adapter. onDestroy releases the ad view
 * and closes the database.
 */
package com.galnonia.quizriddles.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.quizriddles.R;
import com.galnonia.quizriddles.adapters.OnItemClickListener;
import com.galnonia.quizriddles.adapters.SimpleDetailAdapter;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Category;
import com.galnonia.quizriddles.util.AdManager;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.PrefsManager;
import com.galnonia.quizriddles.util.SoundPlayer;

import java.util.ArrayList;

public class CategoriesListActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog = null;
    private AppDatabase categoryLoader = null;
    private String tag = CategoriesListActivity.class.getSimpleName();
    RecyclerView recyclerView = null;
    SimpleDetailAdapter adapter = null;

    ArrayList<Category> categories;

    AdView adView;
    private FrameLayout adContainer;
    private FirebaseAnalytics analytics;
    ImageView backButton = null;

    /**
     * Scans for the first category whose trimmed name equals categoryName exactly, and returns -1
     * when none matches or the list is empty. Only the stored name is trimmed, so for ["Logic",
     * "Tricky Riddles "] and the argument "Tricky Riddles" it returns 1.
     */
    private int findCategoryIndex(String categoryName) {
        for (int i = 0; i < categories.size(); i++) {
            AppUtils.log("category: " + categories.get(i).getName());
            if (categories.get(i).getName().trim().equals(categoryName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Must run after setContentView because loadAd looks up the ad container. categories starts as
     * an empty list so it is non-null until the query result replaces it.
     */
    public void initServices() {
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            loadAd();
            categoryLoader = new AppDatabase(this);
            PrefsManager.initialize(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);
            categories = new ArrayList<Category>();
        } catch (Exception e) {
            AppUtils.showToast(CategoriesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    public void loadCategories() {
        try {
            recyclerView = findViewById(R.id.dashboard_recycler_view);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            backButton = findViewById(R.id.backbutton);
            backButton.setOnClickListener(this);

            // MainThreadCallback posts deliver to the main looper, so it runs after this method
            // returns and can touch the RecyclerView. The list it receives replaces the categories
            // field.
            categoryLoader.getCategoriesByType("11", new MainThreadCallback<ArrayList<Category>>() {
                @Override
                protected void deliver(ArrayList<Category> result) {
                    AppUtils.log("onResponse :" + result.size());
                    categories = result;
                    // Move the "Tricky Riddles" category to the top of the list.
                    int trickyIndex = findCategoryIndex("Tricky Riddles");
                    AppUtils.log("Tricky Riddles index:" + trickyIndex);
                    // Index 0 is already on top and -1 means absent, so both skip the move. For
                    // [A, B, Tricky Riddles] the list becomes [Tricky Riddles, A, B].
                    if (trickyIndex > 0) {
                        Category tricky = categories.get(trickyIndex);
                        // remove(Object) drops the first element that equals tricky.
                        categories.remove(tricky);
                        categories.add(0, tricky);
                    }
                    showCategories();
                }
            });
            // This runs before deliver, since the result is posted to the main thread and handled
            // only after loadCategories finishes.
            AdManager.showInterstitial(this, false);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    public void loadAd() {
        try {
            // adView stays null when ads are off or setup throws before it is assigned, which is
            // why the lifecycle methods check it first.
            if (AdManager.adsEnabled) {
                adContainer = findViewById(R.id.adView_category_list);
                adView = new AdView(this);
                AdManager.loadBanner(CategoriesListActivity.this, adContainer, adView);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds a fresh adapter over the current categories list, so it must run after deliver stores
     * the result. Click positions index that same list.
     */
    public void showCategories() {
        try {
            AppUtils.log("categoryArrayList :" + categories.size());
            adapter = new SimpleDetailAdapter(this, categories);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.log("Click Position+++++++: " + position);
                    AdManager.registerClick();
                    if (categories != null) {
                        if (categories.get(position) != null) {
                            AppUtils.vibrate(CategoriesListActivity.this);
                            SoundPlayer.play(CategoriesListActivity.this, "TAP");
                            Intent questionListActivityIntent = new Intent(CategoriesListActivity.this, DetailActivity.class);
                            questionListActivityIntent.putExtra("MAIN_CATEGORY_NAME", categories.get(position).getName());
                            questionListActivityIntent.putExtra("MAIN_CATEGORY_ID", String.valueOf(categories.get(position).getId()));
                            startActivity(questionListActivityIntent);
                        }
                    }
                    if (categories.get(position) != null) {
                        AppUtils.logAnalyticsEvent(analytics, tag, "EVENT", "CATEGORY_NAME", categories.get(position).getName());
                    }
                }
            });
            // showCategories is called from deliver on the main thread, so this Handler binds to
            // the main looper and dismisses the dialog 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 100L);
        } catch (Exception e) {
            AppUtils.showToast(CategoriesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
            progressDialog.dismiss();
        }
    }

    /**
     * With ads enabled, this method never calls finish itself and leaves closing to
     * AdManager.showInterstitial. finish is called directly when ads are off or any step throws.
     */
    @Override
    public void onBackPressed() {
        try {
            if (AdManager.adsEnabled) {
                SoundPlayer.play(CategoriesListActivity.this, "TAP");
                AdManager.registerClick();
                AdManager.showInterstitial(CategoriesListActivity.this, true);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }


    @Override
    public void onClick(View v) {
        // Each click registers an ad click and vibrates before the id check. Tapping back with ads
        // enabled therefore registers two clicks: one here and one in onBackPressed.
        AdManager.registerClick();
        AppUtils.vibrate(CategoriesListActivity.this);
        switch (v.getId()) {
            case R.id.backbutton:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, content is laid out under the status bar. The bar is fully transparent
        // because the alpha byte of #00FFFFFF is 00.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        }
        setContentView(R.layout.activity_categories_list);
        initServices();
        loadCategories();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Closes the database opened in initServices and nulls the field. The field stays null,
        // and this step is skipped, if initServices threw before creating it.
        if (categoryLoader != null) {
            categoryLoader.close();
            categoryLoader = null;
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

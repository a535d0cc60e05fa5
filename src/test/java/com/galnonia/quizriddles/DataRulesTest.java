/*
 * Checks data rules through AppDatabase and QuizLevelsAdapter under Robolectric. Rows whose
 * question cannot be deciphered are dropped, every quiz level from 1 to 50 yields at least ten
 * usable riddles, and a level's stars follow its score. Database reads answer through a
 * MainThreadCallback, so each read waits with TestSupport.waitFor until a result arrives.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.quizriddles.adapters.QuizLevelsAdapter;
import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.model.Category;
import com.galnonia.quizriddles.model.Riddle;
import com.galnonia.quizriddles.model.Riddle2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    static ArrayList<Riddle2> riddlesOf(AppDatabase database, String categoryId) {
        // The AtomicReference is a final holder the callback can fill; it stays null until
        // delivery, and waitFor polls for that.
        AtomicReference<ArrayList<Riddle2>> result = new AtomicReference<>();
        database.getRiddlesByCategory(categoryId, new MainThreadCallback<ArrayList<Riddle2>>() {
            @Override
            protected void deliver(ArrayList<Riddle2> riddles) {
                result.set(riddles);
            }
        });
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void questionsThatCannotBeDecipheredAreSkipped() {
        AppDatabase database = new AppDatabase(app);
        ArrayList<Riddle2> shipped = riddlesOf(database, "1");
        // Category 1 ships four riddles, all of them decipherable.
        assertEquals(4, shipped.size());
        assertFalse(shipped.get(0).getDescription().isEmpty());

        // Opening rdl.db directly adds a row with plain text where enciphered text belongs; the
        // count staying at four shows such rows are skipped rather than returned.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("rdl.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO RIDDLE_ANSWERS VALUES (900, 1, 'plain text', 'x', 0, 0, 'Funny Riddles')");
        }
        assertEquals(4, riddlesOf(database, "1").size());
    }

    @Test
    public void everyLevelFromOneToFiftyDeliversTenReadableRiddles() {
        AppDatabase database = new AppDatabase(app);
        for (int level = 1; level <= 50; level++) {
            AtomicReference<ArrayList<Riddle>> result = new AtomicReference<>();
            // Each level is read and awaited before the next starts, so one level's result cannot
            // be mistaken for another's.
            database.getLevelOptions(String.valueOf(level), new MainThreadCallback<ArrayList<Riddle>>() {
                @Override
                protected void deliver(ArrayList<Riddle> riddles) {
                    result.set(riddles);
                }
            });
            TestSupport.waitFor(() -> result.get() != null);
            assertTrue("level " + level, result.get().size() >= 10);
            for (Riddle riddle : result.get()) {
                assertFalse(riddle.question.isEmpty());
                // The answer must equal one of the four options, or the quiz would offer no right
                // choice.
                assertTrue(Arrays.asList(riddle.option1, riddle.option2, riddle.option3, riddle.option4).contains(riddle.answer));
            }
        }
    }

    @Test
    public void levelStarsFollowTheScoreBands() {
        // Score bands: 0 gives no stars, 1 to 5 one star, 6 to 9 two and 10 three; 11 lies outside
        // the bands and gives none.
        int[][] scoreAndStars = {{0, 0}, {1, 1}, {5, 1}, {6, 2}, {9, 2}, {10, 3}, {11, 0}};
        ArrayList<Category> levels = new ArrayList<>();
        for (int[] row : scoreAndStars) {
            Category level = new Category();
            // Every level gets status 1, so only the score varies between rows.
            level.status = 1;
            level.score = row[0];
            levels.add(level);
        }
        QuizLevelsAdapter adapter = new QuizLevelsAdapter(app, levels);
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < scoreAndStars.length; i++) {
            // A fresh holder for each row means no star state carries over from the previous bind.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            int full = 0;
            for (int id : new int[] {R.id.level_star1, R.id.level_star2, R.id.level_star3}) {
                View star = holder.itemView.findViewById(id);
                // A star counts as full only when its background came from rating_full.
                if (shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.rating_full) {
                    full++;
                }
            }
            assertEquals("score " + scoreAndStars[i][0], scoreAndStars[i][1], full);
        }
    }
}

/*
 * Plays the level quiz through its three screens: the LevelsQuizActivity grid of 50 levels,
 * DetailQuizActivity with ten riddles per level and delayed option reveal, and ResultActivity
 * grading the score. Helpers lay out a RecyclerView at a fixed 480x800 so view holders exist, and
 * read lock and star state from the resource id each drawable was created from. Answers are chosen
 * by matching the on-screen question against the activity's riddles list. playLevelOne chains the
 * screens through intents captured from the shadows, so later checks can see what a finished level
 * writes back into the grid.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.quizriddles.activities.DetailQuizActivity;
import com.galnonia.quizriddles.activities.LevelsQuizActivity;
import com.galnonia.quizriddles.activities.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * Waits for the adapter, which is set after loading, then measures and lays out at exactly
     * 480x800; without a layout pass findViewHolderForAdapterPosition returns null. ReadingTest
     * reuses this helper for LevelsActivity.
     */
    static RecyclerView grid(android.app.Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_detail_view);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /**
     * Counts, from 0 to 3, the star views at a laid-out position whose background came from
     * rating_full; it fails if that position has no view holder.
     */
    private static int fullStars(RecyclerView grid, int position) {
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        int full = 0;
        for (int id : new int[] {R.id.level_star1, R.id.level_star2, R.id.level_star3}) {
            if (shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.rating_full) {
                full++;
            }
        }
        return full;
    }

    /** Answers the riddle on screen, rightly or wrongly, once its options are revealed. */
    private static void answer(DetailQuizActivity quiz, boolean right) {
        // The 2000 ms advance lets the delayed reveal run before the question and options are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        String question = ((TextView) quiz.findViewById(R.id.storyContent)).getText().toString();
        String correct = null;
        // The right answer is taken from the riddle whose question is on screen; if none matches,
        // correct stays null, no option equals it, and only a wrong answer can be clicked.
        for (com.galnonia.quizriddles.model.Riddle riddle : quiz.riddles) {
            if (riddle.question.equals(question)) {
                correct = riddle.answer;
            }
        }
        for (int id : new int[] {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d}) {
            Button option = quiz.findViewById(id);
            // Clicks the first option whose correctness matches the request, then allows 1500 ms
            // for the quiz to move on; the return makes it one answer per call.
            if (option.getText().toString().equalsIgnoreCase(correct) == right) {
                option.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                return;
            }
        }
    }

    /** Plays level 1 as a user would and returns the result screen. */
    private ResultActivity playLevelOne(int rightAnswers) {
        // Level 1 at grid position 0 is open from the start; tapping it starts DetailQuizActivity
        // with LEVEL 1 and finishes the grid.
        LevelsQuizActivity levels = Robolectric.buildActivity(LevelsQuizActivity.class).setup().get();
        grid(levels).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent quizIntent = shadowOf(levels).getNextStartedActivity();
        assertEquals(1, quizIntent.getIntExtra("LEVEL", 0));
        assertTrue(levels.isFinishing());

        DetailQuizActivity quiz = Robolectric.buildActivity(DetailQuizActivity.class, quizIntent).setup().get();
        // Riddles load asynchronously and a level needs ten before all answers can be given.
        TestSupport.waitFor(() -> quiz.riddles.size() >= 10);
        for (int i = 0; i < 10; i++) {
            // The first rightAnswers riddles are answered correctly and the rest wrongly; for
            // example, 7 gives seven right and three wrong, and the result intent's SCORE is 7.
            answer(quiz, i < rightAnswers);
        }
        Intent resultIntent = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        assertEquals(rightAnswers, resultIntent.getIntExtra("SCORE", -1));
        return Robolectric.buildActivity(ResultActivity.class, resultIntent).setup().get();
    }

    @Test
    public void levelsGridShowsLockedAndUnlockedLevels() {
        LevelsQuizActivity levels = Robolectric.buildActivity(LevelsQuizActivity.class).setup().get();
        RecyclerView grid = grid(levels);
        // A fresh start shows all 50 levels, with level 2 at position 1 locked; tapping it only
        // shows a toast and keeps the grid open.
        assertEquals(50, grid.getAdapter().getItemCount());
        View locked = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(R.drawable.square_box_inactive, shadowOf(locked.getBackground()).getCreatedFromResId());

        locked.performClick();
        assertEquals(app.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());
        assertFalse(levels.isFinishing());
    }

    @Test
    public void quizRevealsOptionsInTurnAndCountsTheScore() throws Exception {
        // Level 2 is opened directly by intent, which gets past the lock shown in the grid.
        Intent intent = new Intent(app, DetailQuizActivity.class).putExtra("LEVEL", 2);
        DetailQuizActivity quiz = Robolectric.buildActivity(DetailQuizActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> quiz.riddles.size() == 10);
        assertEquals("Level 2", ((TextView) quiz.findViewById(R.id.levelHeading)).getText().toString());

        int[] options = {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        String question = ((TextView) quiz.findViewById(R.id.storyContent)).getText().toString();
        // Options are compared as sets, so the check doesn't depend on which button holds which
        // option.
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int id : options) {
            shown.add(((Button) quiz.findViewById(id)).getText().toString());
        }
        for (com.galnonia.quizriddles.model.Riddle riddle : quiz.riddles) {
            if (riddle.question.equals(question)) {
                assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(riddle.option1, riddle.option2, riddle.option3, riddle.option4)), shown);
            }
        }

        String first = ((TextView) quiz.findViewById(R.id.storyContent)).getText().toString();
        answer(quiz, true);
        assertEquals("Correct", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(SettingsAboutSoundTest.sounds()).wasResourcePlayed(R.raw.correct));
        // A right answer adds 1000 to the shown score and a wrong one adds nothing, so it stays at
        // 1000 after the miss.
        assertEquals("Score: 1000", ((TextView) quiz.findViewById(R.id.levelscore)).getText().toString());
        // Answering moves on to a different question.
        assertFalse(first.equals(((TextView) quiz.findViewById(R.id.storyContent)).getText().toString()));
        answer(quiz, false);
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(SettingsAboutSoundTest.sounds()).wasResourcePlayed(R.raw.wrong));
        assertEquals("Score: 1000", ((TextView) quiz.findViewById(R.id.levelscore)).getText().toString());
    }

    @Test
    public void resultOverFiveSavesTheScoreUnlocksTheNextLevelAndShowsStars() {
        // Seven right gives "LEVEL CLEARED!", "Good", a full score of 7000 (7 × 1000) and a third
        // result star filled but not a fourth.
        ResultActivity result = playLevelOne(7);
        assertEquals("LEVEL CLEARED!", ((TextView) result.findViewById(R.id.levelendHeading)).getText().toString());
        assertEquals("Good", ((TextView) result.findViewById(R.id.ratingDesc)).getText().toString());
        assertEquals("7000", ((TextView) result.findViewById(R.id.fullScoreDesc)).getText().toString());
        assertEquals(R.drawable.level_star_icon, shadowOf(((android.widget.ImageView) result.findViewById(R.id.level_end_star3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.level_star_no_icon, shadowOf(((android.widget.ImageView) result.findViewById(R.id.level_end_star4)).getDrawable()).getCreatedFromResId());

        result.findViewById(R.id.level_end_next).performClick();
        // Next opens the following level, here 2.
        assertEquals(2, shadowOf(result).getNextStartedActivity().getIntExtra("LEVEL", 0));

        // In a freshly built grid, level 1 now shows two full stars and level 2 shows the unlocked
        // square_box.
        RecyclerView grid = grid(Robolectric.buildActivity(LevelsQuizActivity.class).setup().get());
        assertEquals(2, fullStars(grid, 0));
        assertEquals(R.drawable.square_box, shadowOf(grid.findViewHolderForAdapterPosition(1).itemView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void nextOnTheLastLevelsResultOpensLevelOne() {
        // On level 50, Next wraps round to level 1 instead of asking for a level 51.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("LEVEL", 50).putExtra("SCORE", 8);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        result.findViewById(R.id.level_end_next).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(DetailQuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("LEVEL", 0));
    }

    @Test
    public void resultOfFiveKeepsTheNextLevelLocked() {
        // Exactly five is not enough: the level fails, Next is hidden, level 1 keeps one star and
        // level 2 stays locked.
        ResultActivity result = playLevelOne(5);
        assertEquals("LEVEL FAILED!", ((TextView) result.findViewById(R.id.levelendHeading)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.level_end_next).getVisibility());

        RecyclerView grid = grid(Robolectric.buildActivity(LevelsQuizActivity.class).setup().get());
        assertEquals(1, fullStars(grid, 0));
        assertEquals(R.drawable.square_box_inactive, shadowOf(grid.findViewHolderForAdapterPosition(1).itemView.getBackground()).getCreatedFromResId());
    }
}

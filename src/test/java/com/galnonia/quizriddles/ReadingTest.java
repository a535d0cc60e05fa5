/*
 * Covers reading riddles by category in DetailActivity: the categories list and its order,
 * revealing and sharing answers, read tracking, swipe navigation with wraparound, favourites, and
 * picking a riddle by number through LevelsActivity. open builds DetailActivity from the same two
 * extras the categories list sends. It then waits until the show-answer button has a click
 * listener, the point at which the tests start interacting. Share checks unwrap the chooser
 * intent's EXTRA_INTENT to read the shared text.
 */
package com.galnonia.quizriddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.quizriddles.activities.CategoriesListActivity;
import com.galnonia.quizriddles.activities.DetailActivity;
import com.galnonia.quizriddles.activities.LevelsActivity;
import com.galnonia.quizriddles.database.AppDatabase;
import com.galnonia.quizriddles.util.BounceInterpolator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.newProcess();
    }

    /**
     * The id may be null, as for the favourites list, which is opened by name alone.
     */
    private DetailActivity open(String name, String id) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("MAIN_CATEGORY_NAME", name).putExtra("MAIN_CATEGORY_ID", id);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> detail.findViewById(R.id.show_ans_button).hasOnClickListeners());
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down, move and up sequence at y = 300 over 100 ms; moving right (fromX < toX) goes
     * to the previous riddle and moving left goes to the next.
     */
    private void swipe(DetailActivity detail, float fromX, float toX) {
        View layout = detail.findViewById(R.id.quoteDetailRelativelayoutid);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void categoriesListPutsTrickyRiddlesFirstAndOpensTheTappedCategory() {
        CategoriesListActivity list = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.dashboard_recycler_view);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // measure(0, 0) passes UNSPECIFIED specs, and the 480x800 layout gives all four rows view
        // holders.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(4, rows.getAdapter().getItemCount());
        String[] names = {"Tricky Riddles", "Funny Riddles", "Logic Riddles", "What Am I Riddles"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cat_title_id)).getText().toString());
        }
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Tricky Riddles", detail.getStringExtra("MAIN_CATEGORY_NAME"));
        // Tricky Riddles is listed first although its id is "3", so the list order is not the id
        // order.
        assertEquals("3", detail.getStringExtra("MAIN_CATEGORY_ID"));
    }

    @Test
    public void revealingAnAnswerMarksItReadSoTheNextVisitOpensAtTheNextRiddle() {
        DetailActivity detail = open("Tricky Riddles", "3");
        assertEquals("Tricky Riddles", text(detail, R.id.detailHeading));
        assertEquals("Riddle #1:", text(detail, R.id.detail_riddle_no));
        assertEquals(View.GONE, detail.findViewById(R.id.answer_textview).getVisibility());

        // Revealing shows "A cold." and adds "Answer: A cold." to the share text; hiding it again
        // leaves the answer out of what is shared.
        detail.findViewById(R.id.show_ans_button).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.answer_textview).getVisibility());
        assertEquals("A cold.", text(detail, R.id.answer_textview));
        detail.findViewById(R.id.button_shareid).performClick();
        String shared = shadowOf(detail).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.endsWith("Answer: A cold."));
        detail.findViewById(R.id.show_ans_button).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.answer_textview).getVisibility());
        detail.findViewById(R.id.button_shareid).performClick();
        shared = shadowOf(detail).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(shared.contains("Answer"));

        // Reopening starts at riddle 2 because revealing riddle 1's answer marked it read.
        DetailActivity again = open("Tricky Riddles", "3");
        assertEquals("Riddle #2:", text(again, R.id.detail_riddle_no));
    }

    @Test
    public void swipesMoveToTheNextAndPreviousRiddleAndWrapAround() {
        DetailActivity detail = open("Funny Riddles", "1");
        String first = text(detail, R.id.storyContent);
        // A rightward swipe from riddle 1 wraps to #4, the last of this category's four; swiping
        // left returns to #1 with the same text, and again reaches #2.
        swipe(detail, 100, 400);
        assertEquals("Riddle #4:", text(detail, R.id.detail_riddle_no));
        swipe(detail, 400, 100);
        assertEquals("Riddle #1:", text(detail, R.id.detail_riddle_no));
        assertEquals(first, text(detail, R.id.storyContent));
        swipe(detail, 400, 100);
        assertEquals("Riddle #2:", text(detail, R.id.detail_riddle_no));
    }

    @Test
    public void favouritesListWhatWasMarkedUntilUnmarked() {
        DetailActivity detail = open("Logic Riddles", "2");
        String question = text(detail, R.id.storyContent);
        detail.findViewById(R.id.button_favouriteid).performClick();
        // Marking a favourite runs a bounce animation, shows the add toast and switches the icon
        // to favorite1.
        assertTrue(detail.findViewById(R.id.button_favouriteid).getAnimation().getInterpolator() instanceof BounceInterpolator);
        assertEquals(app.getString(R.string.add_to_fav_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.favorite1, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.button_favouriteid)).getDrawable()).getCreatedFromResId());

        // The FAVOURITE name with no id lists the marked riddles; unmarking there removes the only
        // one.
        DetailActivity favourites = open("FAVOURITE", null);
        assertEquals("Favourites", text(favourites, R.id.detailHeading));
        assertEquals(question, text(favourites, R.id.storyContent));
        favourites.findViewById(R.id.button_favouriteid).performClick();

        // open() waits on the show-answer listener, but with no favourites that button ends up
        // GONE, so this waits on the empty-state text instead.
        DetailActivity none = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("MAIN_CATEGORY_NAME", "FAVOURITE")).setup().get();
        TestSupport.waitFor(() -> text(none, R.id.detail_riddle_no).startsWith("No Favourites Added"));
        assertEquals(View.GONE, none.findViewById(R.id.show_ans_button).getVisibility());
    }

    @Test
    public void riddlePickerReturnsTheTappedIndexAndTheRiddleIsShownWithItsAnswerHidden() {
        DetailActivity detail = open("What Am I Riddles", "4");
        // The answer is revealed before picking, so the later check shows the picked riddle comes
        // back with its answer hidden.
        detail.findViewById(R.id.show_ans_button).performClick();
        detail.findViewById(R.id.detaillevelsbutton).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), pick.getComponent().getClassName());

        LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class, pick).setup().get();
        RecyclerView grid = QuizTest.grid(levels);
        assertEquals(4, grid.getAdapter().getItemCount());
        // Grid positions are zero-based and labels one-based, so position 2 reads "Riddle \n#3".
        assertEquals("Riddle \n#3", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cat_title_id)).getText().toString());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(levels.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(levels).getResultCode());

        // The picker's result code and intent are fed back into the detail screen by hand, since
        // the two activities are built separately.
        shadowOf(detail).receiveResult(pick, shadowOf(levels).getResultCode(), shadowOf(levels).getResultIntent());
        assertEquals("Riddle #3:", text(detail, R.id.detail_riddle_no));
        // The shown text equals the third riddle that AppDatabase returns for category "4",
        // confirming the returned index is used as a zero-based position.
        assertEquals(DataRulesTest.riddlesOf(new AppDatabase(app), "4").get(2).getDescription(), text(detail, R.id.storyContent));
        assertEquals("Show Answer", text(detail, R.id.show_ans_button));
        detail.findViewById(R.id.button_shareid).performClick();
        String shared = shadowOf(detail).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(shared.contains("Answer"));
    }
}

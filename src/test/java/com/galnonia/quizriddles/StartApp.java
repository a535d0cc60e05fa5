/*
 * Starts the app as its launcher would, under Robolectric with native graphics so that drawing
 * produces real pixels. The main looper is advanced in virtual time so that the splash screen's
 * delayed start runs. The intent that the splash screen started is then followed to whatever
 * activity its component names. The test prints every shown, non-empty text of that screen and
 * saves its window as a 480 by 800 PNG.
 */
package com.galnonia.quizriddles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.quizriddles.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the app from its launcher in Robolectric, prints the texts
 * the dashboard shows and writes target/dashboard.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Two seconds of virtual time are enough, since StartTest shows the splash screen starts
        // the next screen at exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Null when the splash screen started nothing, and next.getComponent below would then
        // throw a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent rather than being fixed, so this follows wherever the
        // splash screen leads; asSubclass throws if that class is not an Activity.
        Activity dashboard = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // One more second lets work posted during the new screen's setup run before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = dashboard.getWindow().getDecorView();
        System.out.println("Screen: " + dashboard.getClass().getSimpleName());
        printTexts(root);
        // Exact 480 by 800 specs make the layout match the bitmap below, so the whole window lands
        // in the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the working directory; FileOutputStream throws
        // if the target folder is missing.
        File file = new File("target/dashboard.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, parent before children, and prints every line at the same
     * indent; buttons are TextViews, so their labels print too.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden texts are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

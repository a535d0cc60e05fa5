package com.galnonia.quizriddles.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * TouchListener for Detecting gesture direction on touch
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true; // Tell system we are listening for more events by consuming this one
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();

            // Only check horizontal swipes
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > 100 && Math.abs(velocityX) > 100) {
                // Reaching here needs |dx| > |dy|, |dx| > 100 px and |velocityX| > 100 px/s. For
                // example, dx = -150 and dy = 40 call onSwipeLeft.
                if (distanceX > 0) {
                    onSwipeRight(); // Left to right swipe
                } else {
                    onSwipeLeft();  // Right to left swipe
                }
                return true;
            }
            // Flings that are vertical or too short are reported as unhandled.
            return false;
        }
    }

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    // Subclasses handle the swipes; the base implementations are not meant to be called.
    public void onSwipeLeft() {
        // Throwing null raises a NullPointerException, so a subclass that does not override this
        // crashes on that swipe.
        throw null;
    }

    public void onSwipeRight() {
        throw null;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // The result reports whether the detector consumed the event.
        return gestureDetector.onTouchEvent(event);
    }
}

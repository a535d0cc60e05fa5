/*
 * Sets option B from the options held by the FirstOptionReveal it wraps, then schedules
 * ThirdOptionReveal after another revealDelay.
 */
package com.galnonia.quizriddles.activities;

import android.os.Handler;

class SecondOptionReveal implements Runnable {
    final FirstOptionReveal first;

    SecondOptionReveal(FirstOptionReveal firstOptionReveal) {
        this.first = firstOptionReveal;
    }

    @Override
    public void run() {
        first.activity.optionB.setText(first.options[1]);
        new Handler().postDelayed(new ThirdOptionReveal(this), first.activity.revealDelay);
    }
}

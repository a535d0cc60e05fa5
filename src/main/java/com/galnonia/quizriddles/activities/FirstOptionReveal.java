/*
 * Sets the first shuffled option on button A, then schedules SecondOptionReveal after the
 * activity's revealDelay, which starts the four-step reveal chain.
 */
package com.galnonia.quizriddles.activities;

import android.os.Handler;

class FirstOptionReveal implements Runnable {
    final DetailQuizActivity activity;
    final String[] options;

    FirstOptionReveal(DetailQuizActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void run() {
        this.activity.optionA.setText(this.options[0]);
        new Handler().postDelayed(new SecondOptionReveal(this), this.activity.revealDelay);
    }
}

/*
 * Sets option C by reaching the activity and options through the second and first steps, then
 * schedules FourthOptionReveal after revealDelay.
 */
package com.galnonia.quizriddles.activities;

import android.os.Handler;

class ThirdOptionReveal implements Runnable {
    final SecondOptionReveal second;

    ThirdOptionReveal(SecondOptionReveal secondOptionReveal) {
        this.second = secondOptionReveal;
    }

    @Override
    public void run() {
        second.first.activity.optionC.setText(second.first.options[2]);
        new Handler().postDelayed(new FourthOptionReveal(this), second.first.activity.revealDelay);
    }
}

/*
 * Last step of the reveal chain: sets option D from options[3], reached through the third, second
 * and first steps.
 */
package com.galnonia.quizriddles.activities;

class FourthOptionReveal implements Runnable {
    final ThirdOptionReveal third;

    FourthOptionReveal(ThirdOptionReveal thirdOptionReveal) {
        this.third = thirdOptionReveal;
    }

    @Override
    public void run() {
        third.second.first.activity.optionD.setText(third.second.first.options[3]);
    }
}

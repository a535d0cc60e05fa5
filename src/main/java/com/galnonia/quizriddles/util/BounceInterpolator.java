/*
 * Maps animation time to progress as 1 − e^(−t/amplitude)·cos(frequency·t), which starts at 0 and
 * swings around 1.
 */
package com.galnonia.quizriddles.util;

import android.view.animation.Interpolator;

/**
 * A damped oscillation that overshoots and settles at 1: the smaller the amplitude, the faster it
 * settles; the higher the frequency, the more bounces.
 */
public class BounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Example: amplitude 0.2 and frequency 20 at t = 1 give 1 − 0.0067·0.408 ≈ 0.997, close to
        // 1 but not exactly 1.
        return (float) (1 - Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time));
    }
}

/*
 * Binds ResultCallback to one static main-looper Handler, so every dispatch posts deliver onto the
 * UI thread.
 */
package com.galnonia.quizriddles.callbacks;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadCallback<T> extends ResultCallback<T> {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected MainThreadCallback() {
        super(mainHandler);
    }

}

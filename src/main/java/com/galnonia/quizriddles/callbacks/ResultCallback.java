package com.galnonia.quizriddles.callbacks;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * Base for callbacks that hand a result to deliver(). The constructor sets executor to null, so
 * dispatch posts to the given handler and deliver runs on that handler's thread.
 */
public abstract class ResultCallback<T> {

    /**
     * Handler used to post callback logic when no executor is set.
     */
    private final Handler handler;


    /**
     * Executor used to execute this callback.
     */
    private final ExecutorService executor;

    /**
     * Protected constructor allows subclasses to instantiate with a custom handler object.
     */
    protected ResultCallback(Handler handler) {
        this.handler = handler;
        this.executor = null;
    }

    /**
     * Override to implement callback logic.
     */
    protected abstract void deliver(T result);

    /**
     * Schedule this callback for execution.
     */
    public void dispatch(final T result) {
        if (executor != null) {
            executor.execute(() -> deliver(result));
        } else {
            // post() queues deliver for later, so it never runs inside dispatch itself.
            this.handler.post(() -> deliver(result));
        }
    }

}

package com.galnonia.quizriddles.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database work in order on a single background thread.
 */
public final class DbExecutor {
    /**
     * Set once by the first queued task; volatile so callers on other threads see the write.
     */
    private static volatile Thread executorThread;
    final static ExecutorService executor = Executors.newSingleThreadExecutor();

    // Records the executor's thread
    static {
        executor.execute(() -> {
            executorThread = Thread.currentThread();
        });
    }

    /**
     * Runs the runnable on the database thread, after any work already queued there.
     *
     * @param runnable The work to run on the database thread
     */
    public static void runOnDbThread(Runnable runnable) {
        // Waits until the static task has recorded the thread; until then the inline check below
        // could not recognise the database thread.
        while (executorThread == null) {
            Thread.yield();
        }
        // When already on the database thread, run inline so operations keep their order.
        if (executorThread == Thread.currentThread()) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }
}

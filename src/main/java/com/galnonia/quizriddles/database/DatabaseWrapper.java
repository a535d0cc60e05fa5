/*
 * Runs every open, query, write and close for a DatabaseHelper on the single DbExecutor thread.
 * Builder.build returns the wrapper at once and queues the helper's creation on that thread.
 * Because the executor runs tasks in order, any read, write or close queued later finds the helper
 * already set. read and write pass the action a readable or a writable database.
 */
package com.galnonia.quizriddles.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper
{
    private DatabaseHelper helper;

    public DatabaseWrapper()
    {
    }

    public void close()
    {
        // Queued like other work, so the helper closes after actions already waiting on the
        // executor. When called on the database thread, it runs inline.
        DbExecutor.runOnDbThread(() -> helper.close());
    }

    public void read(DbAction action)
    {
        DbExecutor.runOnDbThread(()
                -> action.execute(helper.getReadableDatabase()));
    }

    public void write(DbAction action)
    {
        DbExecutor.runOnDbThread(()
                -> action.execute(helper.getWritableDatabase()));
    }

    /**
     * Package-private; it is called only from the task Builder.build queues, which runs before any
     * later action.
     */
    void setHelper(DatabaseHelper helper)
    {
        this.helper = helper;
    }

    public static class Builder
    {
        private final String databaseName;
        private final Context context;
        private SQLiteDatabase.CursorFactory cursorFactory;
        private int version = 1;
        private String directory = "databases";
        private DatabaseErrorHandler errorHandler;
        private UpgradeListener upgradeListener;
        private Runnable openCallback;

        public Builder(Context context, String databaseName)
        {
            this.context = context;
            this.databaseName = databaseName;
        }

        public DatabaseWrapper build()
        {
            final DatabaseWrapper wrapper = new DatabaseWrapper();
            DbExecutor.runOnDbThread(() -> {
                DatabaseHelper helper = new DatabaseHelper(
                        context,
                        databaseName,
                        version,
                        cursorFactory,
                        errorHandler);

                wrapper.setHelper(helper);
                helper.setDirectory(directory);
                helper.setUpgradeListener(upgradeListener);
                helper.setOpenCallback(openCallback);
                // initialize runs last, after the helper has its directory, upgrade listener and
                // open callback.
                helper.initialize();
            });

            return wrapper;
        }

        public Builder setVersion(int version)
        {
            this.version = version;
            return this;
        }
    }
}

package com.galnonia.quizriddles.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Callback for database version upgrades.
 */
public interface UpgradeListener
{

    /**
     * Called when the database version is updated.
     *
     * @param db         The database
     * @param oldVersion The old database version
     * @param newVersion The new database version
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}

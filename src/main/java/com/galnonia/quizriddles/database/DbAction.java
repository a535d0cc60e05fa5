package com.galnonia.quizriddles.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A unit of work run against the database.
 */
public interface DbAction {

    /**
     * @param db The database object to use for query or modification.
     */
    void execute(SQLiteDatabase db);
}

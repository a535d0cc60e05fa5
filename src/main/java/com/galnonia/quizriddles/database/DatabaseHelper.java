/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the file does not exist yet,
 * fills it by running the asset script one line at a time. The setters must run before initialize.
 * onCreate needs directory to build the asset path. The upgrade listener and open callback are
 * read inside the helper's callbacks during that first open.
 */
package com.galnonia.quizriddles.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opens the app's database. The first time, it is created from the data file that ships in the
 * assets: "&lt;directory&gt;/&lt;name&gt;.sql", one SQL statement per line.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private String directory;
    private UpgradeListener upgradeListener;
    private Runnable openCallback;

    public DatabaseHelper(Context context, String name, int version,
                          SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler) {
        super(context, name, cursorFactory, version, errorHandler);
        this.context = context;
        this.name = name;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setUpgradeListener(UpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    public void setOpenCallback(Runnable openCallback) {
        this.openCallback = openCallback;
    }

    /**
     * Opens the database, creating it first if needed.
     */
    public void initialize() {
        // getWritableDatabase runs onCreate, onUpgrade and onOpen as needed, and the helper keeps
        // the open database cached, so later calls reuse it.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String script;
        // With directory "data" and name "rdl.db", the asset read is "data/rdl.db.sql"; an
        // unreadable asset stops creation with an IllegalStateException.
        try (InputStream in = context.getAssets().open(directory + "/" + name + ".sql")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            script = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the data file of " + name, e);
        }
        // Each non-blank line goes to execSQL as one statement, so a statement must not span
        // lines; a failing line throws out of onCreate, and the helper does not commit the
        // creation.
        for (String line : script.split("\n")) {
            if (!line.trim().isEmpty()) {
                db.execSQL(line);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without a listener no data changes, yet the helper still records newVersion once this
        // returns.
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (openCallback != null) {
            openCallback.run();
        }
    }
}

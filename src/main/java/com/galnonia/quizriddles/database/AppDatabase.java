/*
 * Each public method builds an SQL string, queues it as a DbAction on the DatabaseWrapper, and
 * returns at once. Reads walk the cursor into Riddle2, Riddle or Category objects, decrypt each
 * question with CipherUtil and AppUtils.encodedKey, and pass the finished list to the callback's
 * dispatch. Writes run an update statement and only log. All actions run in order on the one
 * DbExecutor thread, so a write issued before a read is applied before that read runs. Arguments
 * are pasted into the SQL text as given, so callers must pass strings that form valid SQL there,
 * such as numbers or column names.
 */
package com.galnonia.quizriddles.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.quizriddles.callbacks.MainThreadCallback;
import com.galnonia.quizriddles.model.Category;
import com.galnonia.quizriddles.model.Riddle;
import com.galnonia.quizriddles.model.Riddle2;
import com.galnonia.quizriddles.util.AppUtils;
import com.galnonia.quizriddles.util.CipherUtil;

import java.util.ArrayList;

public class AppDatabase
{
    /**
     * Built in the constructor. Its helper is attached later on the database thread, so the
     * wrapper can be used at once, but queued work runs only when it reaches that thread.
     */
    private final DatabaseWrapper database;

    public AppDatabase(Context context)
    {
        // Opens the database named rdl.db at version 1. The builder's defaults are used for the
        // directory, cursor factory, error handler, upgrade listener and open callback.
        DatabaseWrapper.Builder builder = new DatabaseWrapper.Builder(context, "rdl.db");
        builder.setVersion(1);

        this.database = builder.build();
    }

    /**
     * database.close() queues the helper close on the database thread, so reads and writes already
     * queued still run first. Any exception here is printed and not rethrown.
     */
    public void close()
    {
        try
        {
            if (database != null)
            {
                database.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the riddles of one category. For example, categoryId "3" selects rows with CATEGORY_ID
     * = 3. A row whose QUESTION fails to decrypt is left out, so the list can be shorter than the
     * row count, and an unmatched id gives an empty list.
     */
    public void getRiddlesByCategory(final String categoryId, MainThreadCallback<ArrayList<Riddle2>> callback)
    {
        AppUtils.log("AppDatabase : getAllByCategory: " + categoryId);

        // The DbAction body runs later on the database thread, so the method returns before any
        // row is read, and results arrive only through the callback.
        database.read(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        final ArrayList<Riddle2> riddles = new ArrayList<>();
                        // categoryId is appended unquoted, so it must be text SQLite can read as a
                        // value. For example, "3" gives "... where CATEGORY_ID = 3".
                        String QUERY_QUIZRIDDLES = "select * from RIDDLE_ANSWERS where CATEGORY_ID = " + categoryId;
                        Cursor cursor = db.rawQuery(QUERY_QUIZRIDDLES, null);

                        // moveToFirst returns false on an empty result, so the loop is skipped and
                        // an empty list is still dispatched.
                        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                        {
                            do
                            {
                                // Indexes are looked up by column name on each row, so the order
                                // of the table's columns does not matter to this code.
                                int columnIdId = cursor.getColumnIndex("ID");
                                int columnIdCategoryId = cursor.getColumnIndex("CATEGORY_ID");
                                int columnIdQuestion = cursor.getColumnIndex("QUESTION");
                                int columnIdAnswer = cursor.getColumnIndex("ANSWER");
                                int columnIdRead = cursor.getColumnIndex("READ");
                                int columnIdFavourite = cursor.getColumnIndex("FAVOURITE");

                                Riddle2 riddle = new Riddle2();
                                riddle.id = cursor.getInt(columnIdId);

                                cursor.getInt(columnIdCategoryId);

                                // ANSWER, READ and FAVOURITE are taken as stored strings. Only the
                                // question goes through decryption.
                                riddle.answer = cursor.getString(columnIdAnswer);
                                riddle.read = cursor.getString(columnIdRead);
                                riddle.favourite = cursor.getString(columnIdFavourite);

                                String question = cursor.getString(columnIdQuestion);

                                String decodedQuestion = null;
                                try
                                {
                                    // If decrypt throws for a row, the message is logged and
                                    // decodedQuestion stays null, which keeps that row out of the
                                    // list below.
                                    decodedQuestion = CipherUtil.decrypt(AppUtils.encodedKey, question);
                                }
                                catch (Exception ex)
                                {
                                    AppUtils.log("Exception:" + ex.getMessage());
                                }

                                riddle.description = decodedQuestion;

                                // Rows whose question cannot be decoded are skipped
                                if (decodedQuestion != null)
                                {
                                    riddles.add(riddle);
                                }

                            } while (cursor.moveToNext());
                        }

                        // The cursor is closed on the database thread before dispatch, so the
                        // callback only ever receives plain objects.
                        cursor.close();
                        callback.dispatch(riddles);
                    }
                }
        );
    }

    /**
     * Loads the categories of one type. Type "11" returns every matching row ordered by
     * CATEGORY_NAME. Type "22" returns rows in table order, except those AppUtils.isLevelHidden
     * reports as hidden. Any other type still runs the query but builds no Category, so its list
     * is empty.
     */
    public void getCategoriesByType(final String categoryType, MainThreadCallback<ArrayList<Category>> callback)
    {
        AppUtils.log("AppDatabase : getCategoryListByType: " + categoryType);

        database.read(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        final ArrayList<Category> levels = new ArrayList<>();

                        Cursor cursor;

                        if (categoryType.equals("11"))
                        {
                            // categoryType is appended unquoted, so "11" gives "... where TYPE_ID
                            // = 11 order by CATEGORY_NAME".
                            cursor = db.rawQuery(
                                    "select * from RIDDLE_CATEGORY where TYPE_ID = " + categoryType
                                            + " order by " + "CATEGORY_NAME",
                                    null);

                        }
                        else
                        {
                            cursor = db.rawQuery(
                                    "select * from RIDDLE_CATEGORY where TYPE_ID = " + categoryType,
                                    null);

                        }

                        // getCount counts every row the query matched, before any hidden levels
                        // are filtered out below.
                        AppUtils.log("AppDatabase : cursor.getCount(): " + cursor.getCount());

                        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                        {
                            do
                            {
                                int columnIndexId = cursor.getColumnIndex("ID");
                                int columnIndexTypeId = cursor.getColumnIndex("TYPE_ID");
                                int columnIndexName = cursor.getColumnIndex("CATEGORY_NAME");
                                int columnIndexStatus = cursor.getColumnIndex("STATUS");
                                int columnIndexScore = cursor.getColumnIndex("SCORE");

                                // CATEGORY_NAME is read as an int for the hidden-level check and
                                // again as a string for levelName. For a name stored as 7, the
                                // check uses 7 and levelName becomes "7".
                                int level = cursor.getInt(columnIndexName);

                                Category category = null;

                                if (categoryType.equals("22") && !AppUtils.isLevelHidden(level))
                                {
                                    category = new Category();
                                }
                                else if (categoryType.equals("11"))
                                {
                                    category = new Category();
                                }

                                // category is null when neither branch above created one, and such
                                // a row is skipped.
                                if(category != null)
                                {
                                    category.id = cursor.getInt(columnIndexId);
                                    cursor.getInt(columnIndexTypeId);
                                    category.levelName = cursor.getString(columnIndexName);
                                    // status and score are read straight from the row.
                                    // updateNextLevelStatus and updateLevelScore change these
                                    // columns by CATEGORY_NAME.
                                    category.status = cursor.getInt(columnIndexStatus);
                                    category.score = cursor.getInt(columnIndexScore);

                                    levels.add(category);
                                }

                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                        callback.dispatch(levels);
                    }
                }
        );
    }

    /**
     * Loads riddles marked with FAVOURITE = 1, at most 500 because of the LIMIT, in whatever order
     * SQLite returns them. Rows whose question fails to decrypt are dropped, so fewer than 500 may
     * come back even when more are marked.
     */
    public void getFavouriteRiddles(MainThreadCallback<ArrayList<Riddle2>> callback)
    {
        AppUtils.log("AppDatabase : getFavouriteRiddleAnswers");

        database.read(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        final ArrayList<Riddle2> riddles = new ArrayList<>();
                        // FAVOURITE is compared with the number 1, so rows storing any other
                        // value, or NULL, are not returned.
                        String QUERY_QUIZRIDDLES = "select * from RIDDLE_ANSWERS where FAVOURITE = 1  LIMIT 500";

                        Cursor cursor = db.rawQuery(QUERY_QUIZRIDDLES, null);

                        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                        {
                            do
                            {
                                int columnIdId = cursor.getColumnIndex("ID");
                                int columnIdCategoryId = cursor.getColumnIndex("CATEGORY_ID");
                                int columnIdQuestion = cursor.getColumnIndex("QUESTION");
                                int columnIdAnswer = cursor.getColumnIndex("ANSWER");
                                int columnIdRead = cursor.getColumnIndex("READ");
                                int columnIdFavourite = cursor.getColumnIndex("FAVOURITE");

                                Riddle2 riddle = new Riddle2();
                                riddle.id = cursor.getInt(columnIdId);
                                cursor.getInt(columnIdCategoryId);
                                riddle.answer = cursor.getString(columnIdAnswer);
                                riddle.read = cursor.getString(columnIdRead);
                                riddle.favourite = cursor.getString(columnIdFavourite);

                                String question = cursor.getString(columnIdQuestion);

                                String decodedQuestion = null;
                                try
                                {
                                    decodedQuestion = CipherUtil.decrypt(AppUtils.encodedKey, question);
                                }
                                catch (Exception ex)
                                {
                                    AppUtils.log("Exception:" + ex.getMessage());
                                }

                                riddle.description = decodedQuestion;

                                if (decodedQuestion != null)
                                {
                                    riddles.add(riddle);
                                }

                            } while (cursor.moveToNext());
                        }

                        // An empty list is dispatched when nothing is marked as a favourite, so
                        // the callback always runs once per call.
                        cursor.close();
                        callback.dispatch(riddles);
                    }
                }
        );
    }

    /**
     * Loads the multiple-choice questions of a level from RIDDLE_OPTIONS. Each call orders them
     * with RANDOM(), so repeated calls can return them in different orders. Only QUESTION is
     * decrypted. ANSWER and OPTION_A to OPTION_D are used as stored.
     */
    public void getLevelOptions(final String level, MainThreadCallback<ArrayList<Riddle>> callback)
    {
        AppUtils.log("AppDatabase : getLevelData: " + level);

        database.read(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        final ArrayList<Riddle> levels = new ArrayList<>();

                        // level is appended unquoted. For example, "4" gives "select * from
                        // RIDDLE_OPTIONS where LEVEL = 4 order by RANDOM()".
                        Cursor cursor = db
                                .rawQuery(
                                        "select * from RIDDLE_OPTIONS where LEVEL = " + level
                                        + " order by RANDOM()",
                                                null);

                        AppUtils.log("AppDatabase : cursor.getCount(): " + cursor.getCount());

                        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                        {
                            do
                            {
                                int columnIndexId = cursor.getColumnIndex("ID");
                                int columnIndexQuestion = cursor.getColumnIndex("QUESTION");
                                int columnIndexAnswer = cursor.getColumnIndex("ANSWER");
                                int columnOption1 = cursor.getColumnIndex("OPTION_A");
                                int columnOption2 = cursor.getColumnIndex("OPTION_B");
                                int columnOption3 = cursor.getColumnIndex("OPTION_C");
                                int columnOption4 = cursor.getColumnIndex("OPTION_D");

                                Riddle riddle = new Riddle();
                                riddle.id = cursor.getInt(columnIndexId);
                                // This stored value is replaced below by the decrypted text of the
                                // same column.
                                riddle.question = cursor.getString(columnIndexQuestion);
                                riddle.answer = cursor.getString(columnIndexAnswer);
                                riddle.option1 = cursor.getString(columnOption1);
                                riddle.option2 = cursor.getString(columnOption2);
                                riddle.option3 = cursor.getString(columnOption3);
                                riddle.option4 = cursor.getString(columnOption4);

                                String question = cursor.getString(columnIndexQuestion);

                                String decodedQuestion = null;
                                try
                                {
                                    decodedQuestion = CipherUtil.decrypt(AppUtils.encodedKey, question);
                                }
                                catch (Exception ex)
                                {
                                    AppUtils.log("Exception:" + ex.getMessage());
                                }

                                // Rows whose decryption failed end up with a null question and are
                                // not added to the list.
                                riddle.question = decodedQuestion;

                                if (decodedQuestion != null)
                                {
                                    levels.add(riddle);
                                }

                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                        callback.dispatch(levels);
                    }
                }
        );
    }

    /**
     * Picks one random riddle whose READ is not 1. The list holds at most one element because of
     * LIMIT 1. It is empty when every row has READ = 1, or when the chosen row fails to decrypt;
     * in that case no other row is tried.
     */
    public void getRandomUnreadRiddle(MainThreadCallback<ArrayList<Riddle2>> callback)
    {
        AppUtils.log("getRandomMessage++++ ");
        database.read(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        final ArrayList<Riddle2> riddles = new ArrayList<>();
                        // Under SQL comparison rules, READ != 1 is not true for NULL, so rows with
                        // NULL in READ are never picked.
                        String QUERY_QUIZRIDDLES = "select * from RIDDLE_ANSWERS where READ != 1 order by RANDOM() LIMIT 1";

                        Cursor cursor = db.rawQuery(QUERY_QUIZRIDDLES, null);

                        if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                        {
                            do
                            {
                                int columnIdId = cursor.getColumnIndex("ID");
                                int columnIdCategoryId = cursor.getColumnIndex("CATEGORY_ID");
                                int columnIdQuestion = cursor.getColumnIndex("QUESTION");
                                int columnIdAnswer = cursor.getColumnIndex("ANSWER");
                                int columnIdRead = cursor.getColumnIndex("READ");
                                int columnIdFavourite = cursor.getColumnIndex("FAVOURITE");
                                int columnIdCategoryName = cursor.getColumnIndex("CATEGORY_NAME");

                                Riddle2 riddle = new Riddle2();
                                riddle.id = cursor.getInt(columnIdId);
                                cursor.getInt(columnIdCategoryId);
                                riddle.answer = cursor.getString(columnIdAnswer);
                                riddle.read = cursor.getString(columnIdRead);
                                riddle.favourite = cursor.getString(columnIdFavourite);
                                cursor.getString(columnIdCategoryName);

                                String question = cursor.getString(columnIdQuestion);

                                String decodedQuestion = null;
                                try
                                {
                                    decodedQuestion = CipherUtil.decrypt(AppUtils.encodedKey, question);
                                }
                                catch (Exception ex)
                                {
                                    AppUtils.log("Exception:" + ex.getMessage());
                                }

                                riddle.description = decodedQuestion;

                                if (decodedQuestion != null)
                                {
                                    riddles.add(riddle);
                                }

                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                        callback.dispatch(riddles);
                    }
                }
        );
    }

    /**
     * Sets SCORE on the category rows whose CATEGORY_NAME equals categoryName. For example, ("5",
     * "30", …) builds "update RIDDLE_CATEGORY  set SCORE = 30 where CATEGORY_NAME = 5". Nothing is
     * returned to the caller.
     */
    public void updateLevelScore(final String categoryName, final String score, final String extra)
    {
        AppUtils.log("updateLevelStatus id:" + categoryName + ";score:" + score);

        // write runs the action with a writable database on the same ordered thread as the reads.
        database.write(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        // The update statement only runs once the cursor is moved
                        Cursor cursor = db
                                .rawQuery("update RIDDLE_CATEGORY  set SCORE = " + score
                                                + " where CATEGORY_NAME = " + categoryName,

                                        null);

                        // The log line appears only when moveToFirst reports a row.
                        if (cursor != null && cursor.moveToFirst())
                        {
                            AppUtils.log("updateLevelStatus " + categoryName + " ; success:" + cursor.getCount());
                        }

                        cursor.close();
                    }
                }
        );
    }

    /**
     * Sets STATUS on every category row with the given name. For example, ("6", "1") runs "update
     * RIDDLE_CATEGORY  set STATUS = 1 where CATEGORY_NAME = 6". Like the other writes it is
     * queued, so a later getCategoriesByType call sees the new status.
     */
    public void updateNextLevelStatus(final String categoryName, final String status)
    {
        AppUtils.log("updateNextLevelStatus id:" + categoryName + ";status:" + status);

        database.write(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        // As in updateLevelScore, the statement is stepped by moveToFirst below,
                        // and the cursor is closed afterwards on the same thread.
                        Cursor cursor = db
                                .rawQuery("update RIDDLE_CATEGORY  set STATUS = " + status
                                                + " where CATEGORY_NAME = " + categoryName,
                                        null);

                        if (cursor != null && cursor.moveToFirst())
                        {
                            AppUtils.log("updateNextLevelStatus " + categoryName + " ; success:" + cursor.getCount());
                        }

                        cursor.close();
                    }
                }
        );

    }

    /**
     * Sets one column of a riddle row. column goes into the SQL as a column name and value as its
     * literal, so ("7", "FAVOURITE", "1") runs "update RIDDLE_ANSWERS  set FAVOURITE = 1 where ID=
     * 7". Because actions run in order, a later getFavouriteRiddles or getRandomUnreadRiddle call
     * sees the change.
     */
    public void updateRiddleAnswer(final String id, final String column, final String value)
    {
        AppUtils.log("updateRiddleAnswerById id:" + id + ";column:" + column);

        database.write(new DbAction()
                {
                    @Override
                    public void execute(SQLiteDatabase db)
                    {
                        Cursor cursor = db.rawQuery(
                                "update RIDDLE_ANSWERS  set " + column + " = " + value + " where ID= " + id, null
                        );

                        if (cursor != null && cursor.moveToFirst())
                        {
                            AppUtils.log("updateRiddleAnswerById " + id + " ; success:" + cursor.getCount());
                        }

                        // The cursor is closed even when moveToFirst returned false, so each write
                        // releases its cursor before the next queued action runs.
                        cursor.close();
                    }
                }
        );

    }

}

/*
 * An SQLite store for local pushes in one table. save looks up the key and then updates or
 * inserts, removeByKey deletes matching rows, and queryAll rebuilds a LocalPush for each row.
 * Readers fetch columns by position, so they depend on the column order in createTableSql. save,
 * removeByKey and update are synchronized on the instance.
 */
package com.platform.onepush.service.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.platform.onepush.service.log.OnePushLog;

import java.util.ArrayList;

public class LocalPushDatabase extends SQLiteOpenHelper {

    /**
     * Column positions are Id 0, key 1, time 2, message 3 and repeatInterval 4. The readers use
     * these positions. key has no UNIQUE constraint, so one row per key holds only because save
     * checks first. There is no sound column.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS onepush_local_table (" +
                                          "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                          "key      \t\t VARCHAR(64)," +
                                          "time      \t\t BIGINT," +
                                          "message \t\t VARCHAR(64)," +
                                          "repeatInterval INTEGER)";


    private SQLiteDatabase writableDb() {
        return getWritableDatabase();
    }

    public LocalPushDatabase(Context context) {

        // The file name is the package name plus ".onepush_local.db", at schema version 1.
        // onUpgrade does nothing, so raising the version keeps the old table as it is.
        super(context, context.getPackageName() + ".onepush_local.db", null, 1);
        // Opening the database here triggers onCreate on first use. Because the statement says IF
        // NOT EXISTS, running it again is harmless and also covers a file that exists without the
        // table.
        SQLiteDatabase writableDatabase = writableDb();
        writableDatabase.execSQL(createTableSql);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        OnePushLog.d("create database:onepush_local.db|1");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private SQLiteDatabase readableDb() {
        return getReadableDatabase();
    }

    /**
     * Returns the first row matching key, or null if none matches. The cursor is closed before
     * returning.
     */
    private LocalPush queryByKey(String key) {

        Cursor cursor = readableDb().query("onepush_local_table",
                                           null,
                                           "key=?",
                                           new String[]{key},
                                           null,
                                           null,
                                           null);
        LocalPush localPush = null;
        if (cursor.moveToFirst()) {
            localPush = new LocalPush();
            localPush.setKey(cursor.getString(1));
            localPush.setTime(cursor.getLong(2));
            localPush.setMessage(cursor.getString(3));
            localPush.setRepeatInterval(cursor.getInt(4));
            OnePushLog.d("query push database ByKey:"+localPush.toString());
        }
        cursor.close();
        return localPush;
    }

    public ArrayList<LocalPush> queryAll() {
        ArrayList<LocalPush> list = new ArrayList<>();
        Cursor cursor = readableDb().query("onepush_local_table", null, null, null, null, null, null);
        // An empty table gives an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String key = cursor.getString(1);
                long time = cursor.getLong(2);
                String message = cursor.getString(3);
                int repeat = cursor.getInt(4);
                LocalPush push = new LocalPush();
                push.setKey(key);
                push.setTime(time);
                push.setMessage(message);
                push.setRepeatInterval(repeat);
                list.add(push);
                OnePushLog.d("query All push database:"+push.toString());
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;

    }

    /**
     * Synchronized so that the lookup and the insert cannot interleave with another save,
     * removeByKey or update on this instance, which could create duplicate key rows.
     */
    public synchronized void save(LocalPush localPush) {//insert or update

        LocalPush stored = queryByKey(localPush.getKey());
        //if is exist update
        if(stored!= null) {
            // Rewrites every column of the existing row from localPush.
            update(localPush);
        }else {
            //if not exist
            ContentValues values = new ContentValues();
            values.put("key", localPush.getKey());
            values.put("time", localPush.getTime());
            values.put("message", localPush.getMessage());
            values.put("repeatInterval", localPush.getRepeatInterval());
            writableDb().insert("onepush_local_table", null, values);
            OnePushLog.d("insert push database:"+localPush.toString());
        }
    }

    public synchronized void removeByKey(String key) {

        // The lookup only gates the delete and its log line. Deleting an absent key would match
        // nothing anyway.
        LocalPush localPush = queryByKey(key);
        if (localPush != null) {
            String[] whereArgs = {key};
            // Removes every row with this key.
            writableDb().delete("onepush_local_table", "key=?", whereArgs);
            OnePushLog.d("delete push database:"+ key);
        }
    }


    /**
     * If no row has this key, zero rows change and nothing is logged as missing.
     */
    public synchronized void update(LocalPush localPush) {
        String[] whereArgs = {localPush.getKey()};
        ContentValues values = new ContentValues();

        values.put("key", localPush.getKey());
        values.put("time", localPush.getTime());
        values.put("message", localPush.getMessage());
        values.put("repeatInterval", localPush.getRepeatInterval());
        writableDb().update("onepush_local_table", values, "key=?", whereArgs);
        OnePushLog.d("update push database:"+ localPush.toString());
    }



}

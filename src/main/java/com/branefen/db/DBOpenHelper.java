/*
 * Keeps each account used on this device as a row of one SQLite table keyed by user name, and
 * reads rows back as UserInfo, newest lasttime first. insertUser clears the default flag on every
 * row, then writes the user as the default, replacing any row of the same name. cancelDefaultUser
 * clears the flag alone, so afterwards selectDefaultUser gives null until the next insert. Bound
 * account types are stored as JSON array text.
 */
package com.branefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branefen.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts used on this device, one row a user name, and which of them logs in by itself
 * next time (the default: the last one logged in, until logout).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TABLE = "users";
    /**
     * Type of a user-name-and-password account, as in UserInfo; selectGeneralUser filters on it.
     */
    private static final int TYPE_ACCOUNT = 4;

    private static DBOpenHelper instance;
    private final Context context;

    private DBOpenHelper(Context context) {
        // The file name starts with the package name, e.g. com.example.game.gamesdk_users.db;
        // schema version 1.
        super(context, context.getPackageName() + ".gamesdk_users.db", null, 1);
        this.context = context;
    }

    public static synchronized DBOpenHelper getInstace(Context context) {
        // Keyed to the application context, so the activity passed in is not held; only a
        // different application context makes a new helper.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DBOpenHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT, cookie TEXT, token TEXT, "
                + "isbind INTEGER, type INTEGER, lasttime TEXT, bindtype TEXT, isdefault INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Columns are found by name, so their order in the table doesn't matter. isdefault is not
     * copied into UserInfo.
     */
    private static UserInfo read(Cursor cursor) {
        UserInfo user = new UserInfo();
        user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        user.setPassWord(cursor.getString(cursor.getColumnIndexOrThrow("password")));
        user.setCookie(cursor.getString(cursor.getColumnIndexOrThrow("cookie")));
        user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
        user.setIsBind(cursor.getInt(cursor.getColumnIndexOrThrow("isbind")));
        user.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        user.setLastTime(cursor.getString(cursor.getColumnIndexOrThrow("lasttime")));
        user.setBindSSonType(cursor.getString(cursor.getColumnIndexOrThrow("bindtype")));
        return user;
    }

    private List<UserInfo> select(String where, String[] args) {
        List<UserInfo> users = new ArrayList<>();
        // lasttime is compared as text, so a row counts as newer only when its string sorts
        // higher. The cursor is closed by try-with-resources.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, "lasttime DESC")) {
            while (cursor.moveToNext()) {
                users.add(read(cursor));
            }
        }
        return users;
    }

    /** The accounts with a user name and password, the last used first; never null. */
    public List<UserInfo> selectGeneralUser() {
        // The bound "4" is text against an INTEGER column; SQLite applies numeric affinity, so it
        // matches type 4.
        return select("type = ?", new String[]{String.valueOf(TYPE_ACCOUNT)});
    }

    /** The user who logs in by itself, or null. */
    public UserInfo selectDefaultUser() {
        List<UserInfo> users = select("isdefault = 1", null);
        // With more than one default row, the one with the highest lasttime wins.
        return users.isEmpty() ? null : users.get(0);
    }

    /** Keeps the user (replacing one of the same name) as the default. */
    public void insertUser(UserInfo user) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing every flag first leaves the row written below as the only default.
        cancelDefaultUser();
        ContentValues values = new ContentValues();
        values.put("username", user.getUserName());
        values.put("password", user.getPassWord());
        values.put("cookie", user.getCookie());
        values.put("token", user.getToken());
        values.put("isbind", user.getIsBind());
        values.put("type", user.getType());
        values.put("lasttime", user.getLastTime());
        // getBindSSonType parses and re-serializes the text, so text that isn't a JSON array is
        // stored as [].
        values.put("bindtype", user.getBindSSonType().toString());
        values.put("isdefault", 1);
        // CONFLICT_REPLACE on the username key drops the old row, so any field left null on user
        // is stored as null, not kept.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUser(UserInfo user) {
        deleteUser(user.getUserName());
    }

    public void deleteUser(String userName) {
        // An unknown name deletes nothing.
        getWritableDatabase().delete(TABLE, "username = ?", new String[]{userName});
    }

    /** No user logs in by itself any more. */
    public void cancelDefaultUser() {
        ContentValues values = new ContentValues();
        values.put("isdefault", 0);
        // No where clause, so the update touches every row.
        getWritableDatabase().update(TABLE, values, null, null);
    }
}

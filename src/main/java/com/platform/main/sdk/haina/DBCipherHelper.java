/*
 * Opens the SQLCipher-encrypted tracking database, named after the app package at schema version
 * 1, and on first open creates its table from HainaDBTabels.HainaDBTable, only logging a failed
 * create.
 */
package com.platform.main.sdk.haina;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 数据库创建辅助类
 * 
 */
public class DBCipherHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String TAG = "DBCipherHelper";
	public static final String DB_PWD = "DB_PASSWORD_PLACEHOLDER";

	public DBCipherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		// The SQLCipher native libraries must be loaded before any getWritableDatabase or
		// getReadableDatabase call on this helper, so they are loaded during construction.
		SQLiteDatabase.loadLibs(context);
	}

	public DBCipherHelper(Context context) {
		this(context, context.getPackageName() + ".haina_track.sqlcipher.db",
				null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {// 生成数据库
		
		try {
			db.execSQL(HainaDBTabels.HainaDBTable);
			Log.i(TAG, "生成数据库");
		} catch (SQLException e) {
			Log.e(TAG, "onCreate haina_track.sqlcipher.db Error: " + e.toString());
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

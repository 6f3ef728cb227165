/*
 * Keeps the HainaDB table in a plain, unencrypted SQLite file named after the app package. It
 * supports insert, delete by timestamp, a capped read of up to ten rows and a read of the first
 * row. Every method catches and discards its exceptions, so a failure shows only as a missing log
 * line, an empty vector or a null bean. The public data methods are synchronized on the helper,
 * and each one opens the database through SQLiteOpenHelper and closes it when done.
 */
package com.platform.main.sdk.haina;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.util.Vector;

@SuppressLint("NewApi")
public class HainaDBHelper extends SQLiteOpenHelper {
	private static final int Version = 1; // 数据库版本
	private static final int BASE64_FLAG = Base64.DEFAULT; // 基础64编码
	private static final String TAG = "HainaDBHelper";
	
	public HainaDBHelper(Context context) {  
		super(context, context.getPackageName() + ".haina_track.db" , null, Version);  
		// The constructor opens the database at once, so the file and table exist before any other
		// call; on a fresh file onCreate has already run the same statement, and any exception
		// from the repeat is ignored.
		createData();
	}  
	
	public void createData() {
		try { 
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL(HainaDBTabels.HainaDBTable);
			Log.i(TAG, "数据库:createData");
		} catch (Exception e) {

		}
	}
    
	// 删除一条
	public synchronized void deleteData(String id){
		try{
			String[] args = {id};
			SQLiteDatabase db = getWritableDatabase();
			// The match is on the timestamp column, so the argument must be the bean's timestamp
			// string, and every row with that timestamp is removed.
			db.delete("HainaDB", "timestamp=?", args);
			db.close();
			Log.i(TAG, "删除:" + id);
		}catch(Exception e){	
				
		}
	}
    
	// 插入数据
	public synchronized void insertData(HainaBean bean) {
		// Unlike DBCipherManager, this path also stores the sign in column Sign; a null content
		// makes getContent().getBytes() throw before the try, so that exception reaches the
		// caller.
		String Content = Base64.encodeToString(bean.getContent().getBytes(), BASE64_FLAG);

    	ContentValues values = new ContentValues();
    	values.put("timestamp", bean.getTimestamp());
		values.put("Url", bean.getUrl());
		values.put("AppID", bean.getAppid());
		values.put("Content", Content);
		values.put("Sign", bean.getSign());
    	
		try {
			SQLiteDatabase db = getWritableDatabase();  
			db.insert("HainaDB", null, values);

			db.close();
			Log.i(TAG, "插入:" + bean.toString());
		} catch (Exception e) {

		}
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HainaDBTabels.HainaDBTable);  
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public synchronized Vector<HainaBean> queryAllData() {
		Vector<HainaBean> vector = new Vector<HainaBean>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			
			String tableName = "HainaDB"; // 表名
			String columns[] = null;// 要查询哪些字段的值
			String selection = null;// 查询的条件，如id=?
			String[] selectionArgs = null;// ?内容的值
			String groupBy = null;// 分组
			String having = null;// 根据分组筛选
			String orderBy = null;// 排序
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			// Reads at most ten rows because the loop stops once the vector holds 10, e.g. a table
			// of 25 rows yields the first 10 in query order.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String Content = cursor.getString(4);

					String content = new String(Base64.decode(Content, BASE64_FLAG));

					HainaBean bean = new HainaBean();
					bean.setId(cursor.getInt(0));
					bean.setTimestamp(cursor.getString(1));
					bean.setUrl(cursor.getString(2));
					bean.setAppid(cursor.getString(3));
					bean.setContent(content);
					// Column 5 holds the sign, so positions 0 to 5 must stay id, timestamp, Url,
					// AppID, Content, Sign.
					bean.setSign(cursor.getString(5));
					vector.add(bean);

					Log.i(TAG, "查找:" + bean.toString());
				} while (cursor.moveToNext() && vector.size() < 10);
			}
			
			db.close();
          
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.i(TAG, "查找全部个数:" + vector.size());
		return vector;
	}
	
	// 查询表中第一条
	public synchronized HainaBean queryFirstData() {
		Cursor cursor = null;
		HainaBean bean = null;
		try {
			SQLiteDatabase db = getReadableDatabase();

			String tableName = "HainaDB"; // 表名
			String columns[] = null;// 要查询哪些字段的值
			String selection = null;// 查询的条件，如id=?
			String[] selectionArgs = null;// ?内容的值
			String groupBy = null;// 分组
			String having = null;// 根据分组筛选
			String orderBy = null;// 排序
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (cursor != null && cursor.moveToFirst()) {
				// The do-while(false) body runs once, so only the first row is read; an empty
				// table leaves bean null.
				do {
					String Content = cursor.getString(4);

					String content = new String(Base64.decode(Content, BASE64_FLAG));

					bean = new HainaBean();
					bean.setId(cursor.getInt(0));
					bean.setTimestamp(cursor.getString(1));
					bean.setUrl(cursor.getString(2));
					bean.setAppid(cursor.getString(3));
					bean.setContent(content);
					bean.setSign(cursor.getString(5));

					Log.i(TAG, "查找:" + bean.toString());
				} while (false);
			}
            db.close();
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}
	
}

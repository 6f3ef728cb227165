/*
 * Stores, lists and deletes queued tracking rows in the encrypted HainaDB table through
 * DBCipherHelper. Each method opens the database with DBCipherHelper.DB_PWD, does one operation
 * and closes it again. All three methods are synchronized on the manager, so calls on one instance
 * run one at a time. Content is written as Base64 and decoded on read. Errors are printed and
 * swallowed rather than thrown to the caller, so a failed query returns whatever rows were read
 * before the error.
 */
package com.platform.main.sdk.haina;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.util.Vector;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

@SuppressLint("NewApi")
public class DBCipherManager {

	private DBCipherHelper dbHelper;
	private static final String TAG = "DBCipherManager";
	

	public DBCipherManager(Context context) {
		dbHelper = new DBCipherHelper(context.getApplicationContext());
	}

	public synchronized void deleteData(String id) {
		try {
			String table = "HainaDB";
			StringBuffer sb = new StringBuffer();
			// The id is bound as a parameter, e.g. deleteData("7") removes only the row whose id
			// is 7; an id that matches no row deletes nothing.
			sb.append("id").append(" = ").append("?");
			String whereClause = sb.toString();
			
			SQLiteDatabase db = dbHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
			db.delete(table, whereClause, new String[] { id });
			db.close();
			
			Log.i(TAG, "删除:" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void insertData(HainaBean bean) {
		try {
			// Base64 with DEFAULT flags, which adds line breaks, keeps any content text as ASCII
			// in the column; the bean's sign is not stored on this path.
			String Content = Base64.encodeToString(bean.getContent().getBytes(),
					Base64.DEFAULT);

			SQLiteDatabase db = dbHelper.getWritableDatabase(DBCipherHelper.DB_PWD);

            ContentValues values = new ContentValues();
			values.put("timestamp", bean.getTimestamp());
			values.put("Url", bean.getUrl());
			values.put("AppID", bean.getAppid());
			values.put("Content", Content);
			 
            db.insert("HainaDB", null, values);  
			
			db.close();
			
			Log.i(TAG, "插入:" + bean.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized Vector<HainaBean> queryAllData() {
		Vector<HainaBean> vector = new Vector<HainaBean>();
		
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase(DBCipherHelper.DB_PWD);
			
			String tableName = "HainaDB";
			String columns[] = null;// 要查询哪些字段的值
			String selection = null;// 查询的条件，如id=?
			String[] selectionArgs = null;// ?内容的值
			String groupBy = null;// 分组
			String having = null;// 根据分组筛选
			String orderBy = null;// 排序
			cursor = db.query(tableName, columns, selection, selectionArgs,groupBy, having, orderBy);
			while (cursor.moveToNext()) {
				// Columns are read by position, so this relies on positions 0 to 4 being id,
				// timestamp, Url, AppID and Content.
				String Content = cursor.getString(4);

				String content = new String(Base64.decode(Content, Base64.DEFAULT));
				
				HainaBean bean = new HainaBean();
				bean.setId(cursor.getInt(0));
				bean.setTimestamp(cursor.getString(1));
				bean.setUrl(cursor.getString(2));
				bean.setAppid(cursor.getString(3));
				bean.setContent(content);
				vector.add(bean);
				
				Log.i(TAG, "查找:" + bean.toString());
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.i(TAG, "查找全部个数:" + vector.size());
		return vector;
	}

}

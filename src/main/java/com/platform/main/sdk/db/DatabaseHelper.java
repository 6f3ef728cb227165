/*
 * Stores pending orders in one SQLite table, DJOrder, inside a database file named after the app
 * package. Each text field is Base64-encoded before it is written and decoded after it is read.
 * Lookups by order id encode the id the same way, so stored and queried values match only because
 * the same flag is used in every case. Rows are read back by column position, and DBOrderDao uses
 * this class for all of its storage.
 */
package com.platform.main.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import com.platform.main.sdk.bean.OrderBean;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Schema version. onUpgrade is empty, so raising this value would run no migration.
     */
    private static final int Version = 1;
    // 订单字段以Base64编码存储
    private static final int BASE64_FLAG = Base64.DEFAULT;

    public DatabaseHelper(Context context) {
        // The file name is the package name plus ".bt_order.db", so each app gets its own
        // database.
        super(context, context.getPackageName() + ".bt_order.db", null, Version);
        // The table statement runs on every construction. The getWritableDatabase call inside
        // createData also fires onCreate when the file is new, so in that case the statement runs
        // twice.
        createData();
    }

    private SQLiteDatabase getReadDB() {
        return this.getReadableDatabase();
    }

    private SQLiteDatabase getWriteDB() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBTabels.DJOrderTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createData() {
        SQLiteDatabase db = getWriteDB();
        db.execSQL(DBTabels.DJOrderTable);
        Log.i(TAG, "数据库:createData");
    }

    public void insertData(OrderBean orderBean) {
        // Inserts only when the id is not already present. A duplicate is skipped without notice,
        // and the existing row keeps its count and fields.
        OrderBean mOrderBean = queryDataByOrderId(orderBean.getOrderId());
        if (mOrderBean == null) {
            // getBytes uses the platform default charset, which matches the new String calls that
            // decode values on read.
            String orderID = Base64.encodeToString(orderBean.getOrderId().getBytes(), BASE64_FLAG);
            String payType = Base64.encodeToString(orderBean.getPayType().getBytes(), BASE64_FLAG);
            String productId = Base64.encodeToString(orderBean.getProductId().getBytes(), BASE64_FLAG);
            String productPrice = Base64.encodeToString(orderBean.getProductPrice().getBytes(), BASE64_FLAG);
            ContentValues cv = new ContentValues();
            cv.put("Count", orderBean.getCount());
            cv.put("Orderid", orderID);
            cv.put("PayType", payType);
            cv.put("ProductId", productId);
            cv.put("ProductPrice", productPrice);
            getWriteDB().insert("DJOrder", null, cv);
            Log.i(TAG, "数据库:insertData");
        }
    }

    public void updateData(OrderBean orderBean) {
        String orderID = Base64.encodeToString(orderBean.getOrderId().getBytes(), BASE64_FLAG);
        String payType = Base64.encodeToString(orderBean.getPayType().getBytes(), BASE64_FLAG);
        String productId = Base64.encodeToString(orderBean.getProductId().getBytes(), BASE64_FLAG);
        String productPrice = Base64.encodeToString(orderBean.getProductPrice().getBytes(), BASE64_FLAG);
        String[] args = {orderID};
        ContentValues cv = new ContentValues();
        cv.put("Count", orderBean.getCount());
        cv.put("Orderid", orderID);
        cv.put("PayType", payType);
        cv.put("ProductId", productId);
        cv.put("ProductPrice", productPrice);
        // Matches on the encoded id and rewrites every column, including Count. If the id has
        // already been deleted, no row is changed.
        getWriteDB().update("DJOrder", cv, "Orderid=?", args);
        Log.i(TAG, "数据库:updateData");
    }

    public void deleteData(String orderId) {
        // The id must be encoded with the same flag as on insert, or the delete would match
        // nothing.
        String[] args = {Base64.encodeToString(orderId.getBytes(), BASE64_FLAG)};
        getWriteDB().delete("DJOrder", "Orderid=?", args);
        Log.i(TAG, "数据库:deleteData");
    }

    public OrderBean queryDataByOrderId(String orderId) {
        orderId = Base64.encodeToString(orderId.getBytes(), BASE64_FLAG);
        Cursor cursor = null;
        OrderBean orderBean = null;
        try {
            // Only the first matching row is read. insertData keeps ids unique by running this
            // same lookup first.
            cursor = getReadDB().query("DJOrder", null, "Orderid=\"" + orderId + "\"", null, null, null, null);
            if (cursor.moveToFirst()) {
                // Columns are read by position: 0 id, 1 Count, 2 Orderid, 3 PayType, 4 ProductId,
                // 5 ProductPrice. The table definition must keep this order.
                String mOrderId = new String(Base64.decode(cursor.getString(2), BASE64_FLAG));
                String mPayType = new String(Base64.decode(cursor.getString(3), BASE64_FLAG));
                String mProductId = new String(Base64.decode(cursor.getString(4), BASE64_FLAG));
                String mProductPrice = new String(Base64.decode(cursor.getString(5), BASE64_FLAG));
                orderBean = new OrderBean();
                orderBean.setId(cursor.getInt(0));
                orderBean.setCount(cursor.getInt(1));
                orderBean.setOrderId(mOrderId);
                orderBean.setPayType(mPayType);
                orderBean.setProductId(mProductId);
                orderBean.setProductPrice(mProductPrice);
                Log.i(TAG, "数据库:quertDataByOrderId");
            }
        } catch (Exception e) {
            // Any failure, including a value that is not valid Base64, returns null, the same
            // result as finding no row.
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderBean;
    }

    /**
     * Returns every stored row, decoded, in the table's default order. It returns an empty list,
     * never null, when there are no rows or any read fails.
     */
    public ArrayList<OrderBean> queryAllData() {
        Cursor cursor = null;
        ArrayList<OrderBean> arr = new ArrayList<OrderBean>();
        try {
            cursor = getReadDB().query("DJOrder", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Uses the same column positions as queryDataByOrderId.
                    String mOrderId = new String(Base64.decode(cursor.getString(2), BASE64_FLAG));
                    String mPayType = new String(Base64.decode(cursor.getString(3), BASE64_FLAG));
                    String mProductId = new String(Base64.decode(cursor.getString(4), BASE64_FLAG));
                    String mProductPrice = new String(Base64.decode(cursor.getString(5), BASE64_FLAG));
                    OrderBean orderBean = new OrderBean();
                    orderBean.setId(cursor.getInt(0));
                    orderBean.setCount(cursor.getInt(1));
                    orderBean.setOrderId(mOrderId);
                    orderBean.setPayType(mPayType);
                    orderBean.setProductId(mProductId);
                    orderBean.setProductPrice(mProductPrice);
                    arr.add(orderBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.i(TAG, "数据库:queryAllData");
        return arr;
    }
}

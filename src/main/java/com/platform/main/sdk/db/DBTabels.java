package com.platform.main.sdk.db;

/**
 * The DJOrder table. The reads take the columns by position, in this order.
 */
public class DBTabels {

    public static final String DJOrderTable = "CREATE TABLE IF NOT EXISTS DJOrder ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "Count INTEGER, "
            + "Orderid TEXT, "
            + "PayType TEXT, "
            + "ProductId TEXT, "
            + "ProductPrice TEXT)";
}

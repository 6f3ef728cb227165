package com.platform.main.sdk.haina;

/**
 * The HainaDB table of tracking records. The reads take the columns by position, in this order.
 */
public class HainaDBTabels {

    public static final String HainaDBTable = "CREATE TABLE IF NOT EXISTS HainaDB ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "timestamp TEXT, "
            + "Url TEXT, "
            + "AppID TEXT, "
            + "Content TEXT, "
            + "Sign TEXT)";
}

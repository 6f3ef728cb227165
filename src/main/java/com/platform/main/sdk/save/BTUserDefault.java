package com.platform.main.sdk.save;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's key-value store: a value set is read back at once and written out in the background;
 * flush writes it out before returning.
 */
public class BTUserDefault {

    private final SharedPreferences prefs;

    public BTUserDefault(Activity activity) {
        prefs = activity.getSharedPreferences("BTUserDefault", Context.MODE_PRIVATE);
    }

    public void setStringForKey(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The value, or "" when there is none. */
    public String getStringForKey(String key) {
        return prefs.getString(key, "");
    }

    public void flush() {
        prefs.edit().commit();
    }
}

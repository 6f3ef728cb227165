/*
 * Holds game settings as a process-wide singleton map, filled from "platform/game_config.json" by
 * getProperties and read by key elsewhere, for example the crash host used by BuglyReport.
 */
package newsdk.base;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GameConfigObject {
    static GameConfigObject instance = null;
    protected HashMap<String, Object> proMap = new HashMap<>();

    private GameConfigObject() {
    }

    public static GameConfigObject getInstance() {
        // Created on first use without locking.
        if (instance == null) {
            instance = new GameConfigObject();
        }
        return instance;
    }

    /**
     * Returns the value's toString, or "" for an absent key, so callers cannot tell a missing key
     * from an empty value.
     */
    public String get(String key) {
        if (isMapKey(key)) {
            return this.proMap.get(key).toString();
        }
        return "";
    }

    /**
     * Copies each top-level JSON key into the map, overwriting earlier values. A read or parse
     * failure only logs, and the entries already in the map stay.
     */
    public void getProperties(Activity act) {
        try {
            String json = PlatformUtil.readFileWithString("platform/game_config.json", act);
            JSONObject jo = new JSONObject(json);
            Iterator<String> it = jo.keys();
            while (it.hasNext()) {
                String key = it.next();
                this.proMap.put(key, jo.opt(key));
            }
        } catch (Exception e) {
            Log.e("BTSDK_JAVA", "load game_config.json error");
        }
    }

    public boolean isMapKey(String key) {
        return this.proMap.containsKey(key);
    }
}

package newsdk.base;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class LogUnitils {

    private static final String TAG = "BT_SDK_JAVA";

    public static void printLog(String msg) {
        Log.d(TAG, msg);
    }
}

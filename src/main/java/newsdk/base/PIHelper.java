/*
 * Loads an optional PI manager by reflection from com.platform.pi.manager.PIManager and forwards
 * activity events to it. onCreate must run first, because it sets the shared static manager; until
 * then, or when the class is absent, every other method does nothing. A created manager is
 * initialised and starts collecting at once, and pause, resume and destroy map to pausing,
 * resuming and stopping collection.
 */
package newsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.platform.pi.manager.InterfacePIManager;

public class PIHelper {
    private static InterfacePIManager piManager = null;

    protected static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (piManager != null) {
            piManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onCreate(Activity activity) {
        try {
            // If the class is missing or cannot be built, piManager keeps its previous value,
            // which is null on the first call, and only a warning is logged.
            piManager = (InterfacePIManager) Class.forName("com.platform.pi.manager.PIManager").newInstance();
        } catch (Exception e) {
            Log.w("SDK_JAVA", "no add pi manager");
        }
        if (piManager != null) {
            piManager.init(activity);
            piManager.startCollect();
        }
    }

    protected static void onDestroy() {
        if (piManager != null) {
            piManager.stopCollect();
        }
    }

    protected static void onPause() {
        if (piManager != null) {
            piManager.pauseCollect();
        }
    }

    protected static void onResume() {
        if (piManager != null) {
            piManager.resumeCollect();
        }
    }
}

package newsdk.base;

import android.app.Activity;

import newsdk.test.dispatcher.SDKDispatcherTest;

/**
 * Picks the platform SDK that the game activity's lifecycle goes to: the test platform, the one
 * platform of this build.
 */
public class SDKFactory {

    public static InterfaceActivity getSDK(Activity activity) {
        return new SDKDispatcherTest();
    }
}

/*
 * Declares the activity lifecycle, result, permission, key and focus callbacks that a component
 * implements so that a host activity can forward its own events to it.
 */
package newsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

public interface InterfaceActivity {
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onConfigurationChanged(Configuration configuration);

    /**
     * Receives the activity itself rather than a saved-state Bundle.
     */
    void onCreate(Activity activity);

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    void onLowMemory();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}

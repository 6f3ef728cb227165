package com.platform.pi.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * The app-promotion collector that PIHelper loads by name (com.platform.pi.manager.PIManager)
 * where a build has one.
 */
public interface InterfacePIManager {
    void init(Activity activity);

    void startCollect();

    void stopCollect();

    void pauseCollect();

    void resumeCollect();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

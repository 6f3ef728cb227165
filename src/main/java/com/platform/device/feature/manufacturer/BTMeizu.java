package com.platform.device.feature.manufacturer;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.tools.DeviceTools;

/**
 * Notch handling for Meizu devices: Flyme's FlymeFeature.IS_FRINGE_DEVICE tells a notch, the
 * global setting mz_fringe_hide that it is hidden, and the framework dimen fringe_height its
 * height.
 */
public class BTMeizu extends BTGoogle {

    private String TAG = "BTMeizu";

    @Override
    public boolean isSupportNotch() {
        boolean fringe = false;
        try {
            fringe = Class.forName("flyme.config.FlymeFeature").getField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            Log.e(TAG, "getFeature Exception");
        }
        return fringe || super.isSupportNotch();
    }

    /**
     * @return notch (true : hide notch, false : show notch)
     */
    @Override
    public boolean isHideNotch() {
        Activity activity = BTDeviceSDK.getInstance().getActivity();
        return Settings.Global.getInt(activity.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }

    /**
     * @return notch heigth, 0 means no notch; the status bar height where the system gives none
     */
    @Override
    public int getNotchHeigth() {
        int height = 0;
        if (isSupportNotch() && !isHideNotch()) {
            height = DeviceTools.getAndroidDimen(BTDeviceSDK.getInstance().getActivity(), "fringe_height");
            if (height <= 0) {
                height = BTDeviceSDK.getInstance().getStatusBarHeight();
            }
        }
        return height;
    }
}

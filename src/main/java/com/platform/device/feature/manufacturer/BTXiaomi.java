package com.platform.device.feature.manufacturer;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.tools.DeviceTools;

/**
 * Notch handling for Xiaomi devices: MIUI's system property ro.miui.notch tells a notch, the
 * global setting force_black that it is hidden, and the framework dimen notch_height its height.
 */
public class BTXiaomi extends BTGoogle {

    private String TAG = "BTXiaomi";

    @Override
    public boolean isSupportNotch() {
        String notch = "";
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            notch = (String) properties.getMethod("get", String.class, String.class).invoke(null, "ro.miui.notch", "");
        } catch (Exception e) {
            Log.e(TAG, "getFeature Exception");
        }
        return "1".equals(notch) || super.isSupportNotch();
    }

    /**
     * @return notch (true : hide notch, false : show notch)
     */
    @Override
    public boolean isHideNotch() {
        Activity activity = BTDeviceSDK.getInstance().getActivity();
        return Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1;
    }

    /**
     * @return notch heigth, 0 means no notch; the status bar height where the system gives none
     */
    @Override
    public int getNotchHeigth() {
        int height = 0;
        if (isSupportNotch() && !isHideNotch()) {
            height = DeviceTools.getAndroidDimen(BTDeviceSDK.getInstance().getActivity(), "notch_height");
            if (height <= 0) {
                height = BTDeviceSDK.getInstance().getStatusBarHeight();
            }
        }
        return height;
    }
}

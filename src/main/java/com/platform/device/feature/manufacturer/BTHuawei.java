package com.platform.device.feature.manufacturer;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.platform.device.feature.BTDeviceSDK;

/**
 * Notch handling for Huawei devices: EMUI's HwNotchSizeUtil tells a notch and its size, the secure
 * setting display_notch_status that it is hidden; else the cutout, as BTGoogle reads it.
 */
public class BTHuawei extends BTGoogle {

    private String TAG = "BTHuawei";

    private Object callNotchSizeUtil(String method) {
        try {
            Class<?> util = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            return util.getMethod(method).invoke(null);
        } catch (Exception e) {
            Log.e(TAG, method + " Exception");
            return null;
        }
    }

    @Override
    public boolean isSupportNotch() {
        return Boolean.TRUE.equals(callNotchSizeUtil("hasNotchInScreen")) || super.isSupportNotch();
    }

    /**
     * @return notch (true : hide notch, false : show notch)
     */
    @Override
    public boolean isHideNotch() {
        Activity activity = BTDeviceSDK.getInstance().getActivity();
        return Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0) == 1;
    }

    /**
     * @return notch heigth, 0 means no notch
     */
    @Override
    public int getNotchHeigth() {
        Object size = callNotchSizeUtil("getNotchSize");
        if (size instanceof int[] && isSupportNotch() && !isHideNotch()) {
            return ((int[]) size)[1];
        }
        return super.getNotchHeigth();
    }
}

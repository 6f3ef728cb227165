/*
 * Determines the cutout state for this device in three steps. isSupportNotch treats a non-empty
 * framework cutout string, fetched from the resources of BTDeviceSDK's activity, as proof that a
 * cutout exists. isHideNotch treats any positive safe inset from BTDisplayCutout, on the axis set
 * by BTDeviceSDK's orientation, as a visible notch. getNotchHeigth runs both checks and, only if a
 * notch is supported and visible, returns the larger of the two insets on that axis.
 */
package com.platform.device.feature.manufacturer;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.tools.BTDisplayCutout;

public class BTLg extends BTDeviceFather {

    private String TAG = "BTLg";

    /**
     * @return device notch feature
     * true: support notch
     * false: not support
     */
    @Override
    public boolean isSupportNotch() {
        boolean isSupportNotch = false;
        try {
            Activity activity = BTDeviceSDK.getInstance().getActivity();
            Resources resources = activity.getResources();
            // A result of 0 means the framework has no resource by this name; cutoutSpec then
            // stays null.
            int id = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutoutSpec = null;
            if (id > 0) {
                cutoutSpec = resources.getString(id);
            }
            if (cutoutSpec != null && !TextUtils.isEmpty(cutoutSpec)) {
                isSupportNotch = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getFeature Exception");
        }
        return isSupportNotch;
    }


    /**
     * @return notch (true : hide notch, false : show notch)
     */
    @Override
    public boolean isHideNotch() {
        // Starts as hidden; only a positive inset on the current axis marks the notch as shown.
        boolean isHideNotch = true;
        int orientation = BTDeviceSDK.getInstance().getOrientation();
        // Portrait checks the top and bottom insets; any other value checks left and right.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int top = BTDisplayCutout.getSafeInsetTop();
            int bottom = BTDisplayCutout.getSafeInsetBottom();

            if (top > 0 || bottom > 0) {
                isHideNotch = false;
            }
        } else {
            int left = BTDisplayCutout.getSafeInsetLeft();
            int right = BTDisplayCutout.getSafeInsetRight();

            if (left > 0 || right > 0) {
                isHideNotch = false;
            }
        }
        return isHideNotch;
    }


    /**
     * @return notch heigth,  0 means no notch
     */
    @Override
    public int getNotchHeigth() {
        int height = 0;
        // Short-circuits to 0 when the device reports no cutout, or when the cutout is hidden.
        if (isSupportNotch() && !isHideNotch()) {
            int orientation = BTDeviceSDK.getInstance().getOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int top = BTDisplayCutout.getSafeInsetTop();
                int bottom = BTDisplayCutout.getSafeInsetBottom();

                // For example, with top 64 and bottom 64 the result is 64; when the insets are
                // equal, either one gives the same value.
                height = top > bottom ? top : bottom;

            } else {
                int left = BTDisplayCutout.getSafeInsetLeft();
                int right = BTDisplayCutout.getSafeInsetRight();

                // For example, left 88 and right 0 gives 88.
                height = left > right ? left : right;
            }
        }
        return height;
    }

}

/*
 * Decides whether the device has a display cutout, whether it shows, and its inset depth. Support
 * depends on a non-empty framework string config_mainBuiltInDisplayCutout, read through
 * BTDeviceSDK's activity. Visibility and depth use BTDisplayCutout safe insets, chosen by
 * BTDeviceSDK's orientation. getNotchHeigth returns a non-zero value only after the other two
 * checks report a supported, visible notch.
 */
package com.platform.device.feature.manufacturer;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.tools.BTDisplayCutout;

public class BTNokia extends BTDeviceFather {

    private String TAG = "BTNokia";

    /**
     * Returns true only when the framework resource exists (its id is above 0) and holds a
     * non-empty string; every other case, including thrown errors, returns false.
     */
    @Override
    public boolean isSupportNotch() {
        boolean isSupportNotch = false;
        try {
            Activity activity = BTDeviceSDK.getInstance().getActivity();
            Resources resources = activity.getResources();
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
     * Defaults to hidden; portrait checks top and bottom insets, any other value checks left
     * and right.
     */
    @Override
    public boolean isHideNotch() {
        boolean isHideNotch = true;
        int orientation = BTDeviceSDK.getInstance().getOrientation();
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
     * Returns 0 unless a cutout is supported and visible; otherwise it returns the larger inset on
     * the current axis, e.g. top 80 and bottom 0 gives 80.
     */
    @Override
    public int getNotchHeigth() {
        int height = 0;
        // Each condition reads its own data again, and the orientation is fetched once more below.
        if (isSupportNotch() && !isHideNotch()) {
            int orientation = BTDeviceSDK.getInstance().getOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int top = BTDisplayCutout.getSafeInsetTop();
                int bottom = BTDisplayCutout.getSafeInsetBottom();

                height = top > bottom ? top : bottom;

            } else {
                int left = BTDisplayCutout.getSafeInsetLeft();
                int right = BTDisplayCutout.getSafeInsetRight();

                // For example, left 0 and right 96 gives 96.
                height = left > right ? left : right;
            }
        }
        return height;
    }

}

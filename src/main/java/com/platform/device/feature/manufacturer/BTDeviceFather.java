package com.platform.device.feature.manufacturer;

import android.graphics.Point;

import com.platform.device.feature.BTDeviceSDK;

/**
 * Base of the per-maker notch classes that BTDeviceSDK picks by Build.MANUFACTURER.
 */
public abstract class BTDeviceFather {

    /**
     * @return true when the device has a notch
     */
    public abstract boolean isSupportNotch();

    /**
     * @return true when the notch is hidden (the app gets no cut-out area)
     */
    public abstract boolean isHideNotch();

    /**
     * @return notch heigth, 0 means no notch or a hidden one
     */
    public abstract int getNotchHeigth();

    /**
     * The real size of the whole screen, as a new Point on each call since the caller changes it.
     */
    public Point getResolution() {
        Point p = new Point();
        BTDeviceSDK.getInstance().getActivity().getWindowManager().getDefaultDisplay().getRealSize(p);
        return p;
    }

    /**
     * The unsafe height at the bottom edge (right edge in landscape); no maker reports one.
     */
    public int getBottomDangerHeigth() {
        return 0;
    }

}

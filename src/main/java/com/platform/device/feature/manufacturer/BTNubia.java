package com.platform.device.feature.manufacturer;

import android.graphics.Point;
import android.os.Build;

import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.tools.DeviceTools;

/**
 * Notch handling for Nubia devices, based on the model name and screenshot size.
 */
public class BTNubia extends BTDeviceFather {

    /**
     * only the nubia model NX606J is treated as having a notch
     */
    @Override
    public boolean isSupportNotch() {
        return Build.MODEL.contains("NX606J");
    }


    /**
     * @return notch (true : hide notch, false : show notch)
     */
    @Override
    public boolean isHideNotch() {
        Point pReal = BTDeviceSDK.getInstance().getResolution();
        Point pShot = DeviceTools.getScreenShotSize();

        // Uses the longer side of each size so the comparison does not depend on orientation.
        int heightReal = pReal.x > pReal.y ? pReal.x : pReal.y;
        int heightShot = pShot.x > pShot.y ? pShot.x : pShot.y;

        int statusBarHeigth = BTDeviceSDK.getInstance().getStatusBarHeight();

        int diffHeight = heightReal - heightShot;

        // Hidden when the real size exceeds the screenshot size by the status bar height, within 1
        // pixel; e.g. a status bar of 80 and a difference of 79 to 81 counts as hidden.
        return (diffHeight == statusBarHeigth || diffHeight == statusBarHeigth + 1 || diffHeight == statusBarHeigth - 1);
    }


    /**
     * @return notch heigth,  0 means no notch
     */
    @Override
    public int getNotchHeigth() {
        int height = 0;
        if (isSupportNotch() && !isHideNotch()) {
            // The notch height is taken to equal the status bar height.
            height = BTDeviceSDK.getInstance().getStatusBarHeight();
        }
        return height;
    }

}

package com.platform.device.feature.manufacturer;

import android.content.res.Resources;

import com.platform.device.feature.BTDeviceSDK;
import com.platform.device.feature.tools.DeviceTools;

/**
 * Notch handling for Lenovo and Motorola devices: the framework bool config_screen_has_notch tells
 * a notch and the dimen notch_h its height; hidden or shown is read from the cutout, as BTGoogle
 * reads it.
 */
public class BTLenovo extends BTGoogle {

    @Override
    public boolean isSupportNotch() {
        Resources resources = BTDeviceSDK.getInstance().getActivity().getResources();
        int id = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        return (id > 0 && resources.getBoolean(id)) || super.isSupportNotch();
    }

    /**
     * @return notch heigth, 0 means no notch
     */
    @Override
    public int getNotchHeigth() {
        int height = DeviceTools.getAndroidDimen(BTDeviceSDK.getInstance().getActivity(), "notch_h");
        if (height > 0 && isSupportNotch() && !isHideNotch()) {
            return height;
        }
        return super.getNotchHeigth();
    }
}

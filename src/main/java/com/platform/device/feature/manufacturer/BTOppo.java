package com.platform.device.feature.manufacturer;

import com.platform.device.feature.BTDeviceSDK;

/**
 * Notch handling for OPPO devices: the system feature com.oppo.feature.screen.heteromorphism
 * tells a notch, whose height OPPO gives as 80 px; hidden or shown is read from the cutout, as
 * BTGoogle reads it.
 */
public class BTOppo extends BTGoogle {

    private static final int NOTCH_HEIGHT = 80;

    @Override
    public boolean isSupportNotch() {
        return BTDeviceSDK.getInstance().getActivity().getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism") || super.isSupportNotch();
    }

    /**
     * @return notch heigth, 0 means no notch
     */
    @Override
    public int getNotchHeigth() {
        if (isSupportNotch() && !isHideNotch()) {
            return NOTCH_HEIGHT;
        }
        return 0;
    }
}

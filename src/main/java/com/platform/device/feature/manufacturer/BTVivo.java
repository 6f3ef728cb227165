package com.platform.device.feature.manufacturer;

import android.os.Build;
import android.util.Log;

import com.platform.device.feature.BTDeviceSDK;

/**
 * Notch handling for vivo devices: FtFeature.isFeatureSupport(0x20) tells a notch, whose height
 * vivo gives as 27 dp, and 73 px on the models that BTDeviceSDK cuts by that much; hidden or shown
 * is read from the cutout, as BTGoogle reads it.
 */
public class BTVivo extends BTGoogle {

    private String TAG = "BTVivo";

    private static final int VIVO_NOTCH = 0x00000020;

    @Override
    public boolean isSupportNotch() {
        boolean notch = false;
        try {
            Class<?> feature = Class.forName("android.util.FtFeature");
            notch = (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, VIVO_NOTCH);
        } catch (Exception e) {
            Log.e(TAG, "getFeature Exception");
        }
        return notch || super.isSupportNotch();
    }

    /**
     * @return notch heigth, 0 means no notch
     */
    @Override
    public int getNotchHeigth() {
        if (!isSupportNotch() || isHideNotch()) {
            return 0;
        }
        String model = Build.MODEL;
        if (model.contains("V1824") || model.contains("V1914") || model.contains("V1916")
                || model.contains("V1922") || model.contains("V1936") || model.contains("V1981")) {
            return 73;
        }
        float density = BTDeviceSDK.getInstance().getActivity().getResources().getDisplayMetrics().density;
        return (int) (27 * density + 0.5f);
    }
}

package com.platform.onepush.service.util;

import android.content.Context;

import java.util.UUID;

import newsdk.base.DeviceUuidFactory;

/**
 * The id the push server knows this device by: the app's device id.
 */
public class DeviceId {

    public static UUID getDeviceId(Context context) {
        return DeviceUuidFactory.getUUID(context);
    }
}

/*
 * Reads the registration saved by PushStatReporter and, when it has an ip and a positive port,
 * hands it back to report, which saves it again and reconnects.
 */
package com.platform.onepush.service.util;

import android.content.Context;
import android.text.TextUtils;

import com.platform.onepush.service.data.PushRegistration;
import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.stat.PushStatReporter;

/**
 * When the service starts, connects again to the push server of the registration saved before.
 */
public class Bootstrap {

    private static final Bootstrap instance = new Bootstrap();

    public static Bootstrap getInstance() {
        return instance;
    }

    public void start(Context context) {
        PushRegistration saved = new PushRegistration();
        saved.loadFromPrefs(context);
        // With no saved server, as before any registration, no connection is tried.
        if (!TextUtils.isEmpty(saved.getIp()) && saved.getPort() > 0) {
            OnePushLog.d("Bootstrap reconnect " + saved.getIp() + ":" + saved.getPort());
            PushStatReporter.getInstance().report(saved);
        }
    }
}

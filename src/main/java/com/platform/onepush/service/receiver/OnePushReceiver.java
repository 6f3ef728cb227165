/*
 * Handles broadcasts for the push service. A click broadcast launches the app's own launcher
 * activity and reports the click to the statistics reporter. Any other action sends an explicit
 * intent to the push service, but only on platform versions before Android 8.0.
 */
package com.platform.onepush.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.stat.PushStatReporter;

public class OnePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        OnePushLog.d("OnePushReceiver onReceive:" + action);

        // The action is compared by exact string, so every action other than this one takes the
        // service branch.
        if (action.equals("OnePush_Clicked")) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed because startActivity is called from a receiver context rather
            // than from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

            String receivedId = intent.getStringExtra("ReceivedID");
            //统计
            PushStatReporter.getInstance().report(receivedId, 2, true);
        } else {

            Intent service = new Intent();
            service.setPackage(context.getPackageName());
            service.setAction("com.platform.onepush.service");
            // From Android O on, the service start is skipped and this branch does nothing.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                context.startService(service);
        }
    }
}

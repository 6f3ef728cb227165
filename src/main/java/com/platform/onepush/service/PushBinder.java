/*
 * Implements IOnePush on the service side. A remote registration is validated, turned into a
 * PushRegistration and passed to the stat reporter. Local-push calls are converted to LocalPush
 * objects or forwarded straight to the LocalNotifier singleton.
 */
package com.platform.onepush.service;

import com.platform.onepush.service.data.LocalPush;
import com.platform.onepush.service.data.PushRegistration;
import com.platform.onepush.service.stat.PushStatReporter;
import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.notification.LocalNotifier;

class PushBinder extends IOnePush.Stub {
    final OnePushService service;

    PushBinder(OnePushService service) {
        this.service = service;
    }

    @Override
    public void addRemotePush(String gn, String platform, String serverId, String pid, String server) {
        OnePushLog.d("OnePushService registerPush");
        String[] server_arr = server.split(":");
        if (server_arr.length != 2) {
            return;
        }
        // An empty group name or platform also drops the call silently.
        if (gn.equals("") || platform.equals("")) {
            return;
        }

        PushRegistration push = new PushRegistration();
        push.setIp(server_arr[0]);
        // A non-numeric port makes parseInt throw NumberFormatException.
        push.setPort(Integer.parseInt(server_arr[1]));
        push.setGroupName(gn);
        push.setPlatform(platform);
        push.setServerId(serverId);
        push.setProcessId(pid);
        push.setUuid(service.pushId);
        push.setType("1");

        PushStatReporter.getInstance().report(push);


    }

    @Override
    public void addLocalPush(String key, long time, String content, int repeatInterval, String sound) {

        // The sound is carried on the object, but the database does not store it.
        LocalPush push = new LocalPush();
        push.setKey(key);
        push.setMessage(content);
        push.setTime(time);
        push.setRepeatInterval(repeatInterval);
        push.setSound(sound);
        LocalNotifier.getInstance().add(push);
    }

    @Override
    public void clearAllLocalPush() {
        LocalNotifier.getInstance().clearAll();
    }

    @Override
    public void clearLocalPushByKey(String key) {
        LocalNotifier.getInstance().removeByKey(key);
    }

}

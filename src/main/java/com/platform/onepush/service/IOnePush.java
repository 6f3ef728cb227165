package com.platform.onepush.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract shared by the SDK side and the service side.
 */
public interface IOnePush extends IInterface {


    public void addRemotePush(String gn,String platform,String serverId,String pid,String server);

    /**
     * The argument order (key, time, message, interval, sound) differs from the SDK's
     * addLocalPush; callers must keep this order.
     */
    public void addLocalPush(String key,long time, String message,int repeatInterval,String sound) throws RemoteException;

    public void clearAllLocalPush();

    public void clearLocalPushByKey(String key) throws RemoteException;

}

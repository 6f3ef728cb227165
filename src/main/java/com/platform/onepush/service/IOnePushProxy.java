/*
 * Sends IOnePush calls across processes over the wrapped binder: request starts a parcel with the
 * interface token, each method writes its arguments in a fixed order, and call transacts and
 * rethrows what the service wrote to the reply. addRemotePush and clearAllLocalPush log a
 * RemoteException; addLocalPush and clearLocalPushByKey pass it on to the caller.
 */
package com.platform.onepush.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.platform.onepush.service.log.OnePushLog;

/**
 * The caller's side of IOnePush when the service lives in another process: each call is written in
 * the order IOnePush.Stub reads it and sent with the same transaction code.
 */
class IOnePushProxy implements IOnePush {

    private final IBinder remote;

    IOnePushProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Takes ownership of data: both parcels are recycled in the finally, so callers must not use
     * data afterwards. Flags 0 waits for the reply.
     */
    private void call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Throws here any exception the service wrote at the head of the reply; a reply with
            // none passes.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        // The Stub checks this token before reading any argument, so every request starts with it.
        data.writeInterfaceToken(IOnePush.Stub.DESCRIPTOR);
        return data;
    }

    @Override
    public void addRemotePush(String gn, String platform, String serverId, String pid, String server) {
        Parcel data = request();
        // These five strings must be written in the order the Stub reads them; swapping two would
        // pass unnoticed with the values crossed.
        data.writeString(gn);
        data.writeString(platform);
        data.writeString(serverId);
        data.writeString(pid);
        data.writeString(server);
        try {
            call(IOnePush.Stub.TRANSACTION_addRemotePush, data);
        } catch (RemoteException e) {
            OnePushLog.d("addRemotePush failed: " + e);
        }
    }

    @Override
    public void addLocalPush(String key, long time, String message, int repeatInterval, String sound) throws RemoteException {
        Parcel data = request();
        data.writeString(key);
        data.writeLong(time);
        data.writeString(message);
        data.writeInt(repeatInterval);
        data.writeString(sound);
        call(IOnePush.Stub.TRANSACTION_addLocalPush, data);
    }

    @Override
    public void clearAllLocalPush() {
        try {
            call(IOnePush.Stub.TRANSACTION_clearAllLocalPush, request());
        } catch (RemoteException e) {
            OnePushLog.d("clearAllLocalPush failed: " + e);
        }
    }

    @Override
    public void clearLocalPushByKey(String key) throws RemoteException {
        Parcel data = request();
        data.writeString(key);
        call(IOnePush.Stub.TRANSACTION_clearLocalPushByKey, data);
    }
}

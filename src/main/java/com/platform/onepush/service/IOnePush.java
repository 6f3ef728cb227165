/*
 * A binder contract between the SDK and the push service. It has four operations, a Stub that the
 * service side extends, and asInterface, which picks either the Stub itself or a proxy.
 * Stub.onTransact checks the interface token and reads each call's arguments in a fixed order. It
 * then calls the matching method and writes an empty no-exception reply.
 */
package com.platform.onepush.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnePush extends IInterface {


    public void addRemotePush(String gn,String platform,String serverId,String pid,String server);

    public void addLocalPush(String key,long time, String message,int repeatInterval,String sound) throws RemoteException;

    public void clearAllLocalPush();

    public void clearLocalPushByKey(String key) throws RemoteException;

    /**
     * The service's side of the binder: reads each call in the order IOnePushProxy writes it.
     */
    public static abstract class Stub extends Binder implements IOnePush {

        static final String DESCRIPTOR = "com.platform.onepush.service.IOnePush";
        /**
         * Transaction codes: addLocalPush is 1, clearLocalPushByKey is 4 - 2 = 2,
         * clearAllLocalPush is 4 - 1 = 3 and addRemotePush is 4. Changing this constant shifts the
         * two codes derived from it, and every code must match what the proxy sends.
         */
        static final int TRANSACTION_addRemotePush = 4;
        static final int TRANSACTION_addLocalPush = 1;
        static final int TRANSACTION_clearLocalPushByKey = TRANSACTION_addRemotePush - 2;
        static final int TRANSACTION_clearAllLocalPush = TRANSACTION_addRemotePush - 1;

        public static IOnePush asInterface(IBinder binder) {

            if (binder == null) {

                return null;

            }

            // In the service's own process, this returns the Stub registered by attachInterface,
            // so calls skip parceling. Otherwise, the remote binder is wrapped in a proxy.
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);

            if ((local == null) || (!(local instanceof IOnePush))){
                return new IOnePushProxy(binder);
            }
            return (IOnePush) local;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {

                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:

                    reply.writeString(DESCRIPTOR);

                    return true;

                case TRANSACTION_addRemotePush: {
                    // Rejects a parcel whose interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    this.addRemotePush(_arg0,_arg1,_arg2,_arg3,_arg4);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addLocalPush:{
                    data.enforceInterface(DESCRIPTOR);
                    // Reads key, time, message, repeat interval and sound. The sender must write
                    // them in exactly this order and with these types.
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    String _arg4 = data.readString();

                    this.addLocalPush(_arg0,_arg1,_arg2,_arg3,_arg4);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_clearAllLocalPush: {
                    data.enforceInterface(DESCRIPTOR);
                    this.clearAllLocalPush();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_clearLocalPushByKey: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.clearLocalPushByKey(_arg0);
                    reply.writeNoException();
                    return true;
                }

                default:

                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);

            }

        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it
            // in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

    }
}

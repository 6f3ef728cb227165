/*
 * A process-wide singleton that binds to the push service in the app's own package and forwards
 * registration and local-notification calls to it over the binder. init must run first: it stores
 * the context and listener, starts the service on older API levels, binds with auto-create and
 * prepares the notification helper. Until onServiceConnected sets pushService, every forwarding
 * method silently does nothing. onServiceDisconnected clears it again, and both callbacks notify
 * the listener. onDestroy releases the binding that init made.
 */
package com.platform.onepush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.platform.onepush.service.IOnePush;
import com.platform.onepush.service.log.OnePushLog;
import com.platform.onepush.service.notification.NotificationHelper;

public class OnePushSDK implements ServiceConnection {

	public static final String VERSION = "1.0.8";
	public static final String PUSH_ACTION = "com.platform.onepush.service";

	public void onResume() {

	}

	public static String getVersion() {
		return VERSION;
	}

	private IOnePush pushService;
	private Context context;
	private boolean bound;
	private static OnePushSDK instance = new OnePushSDK();
	private OnePushListener listener;

	private NotificationHelper notifier = new NotificationHelper();
	/**
	 * Static, so one sound applies to every local push added after it is set. It is empty by
	 * default.
	 */
	private static String notificationSound ="";


	public static OnePushSDK getInstance() {
		return instance;
	}

	public void init(Context context,OnePushListener listener) {
		OnePushLog.d("OnePushSDK init");
		this.context = context;
		this.listener = listener;
		Intent i = new Intent();
		i.setPackage(this.context.getPackageName());
		i.setAction(PUSH_ACTION);
		// Below API level O, the service is also started, so it keeps running when the binding
		// ends. From O on, only the binding creates it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			this.context.startService(i);
		}
		// Remembered so that onDestroy unbinds only if the bind request succeeded.
		bound = this.context.bindService(i, this,
								 Context.BIND_AUTO_CREATE);
		notifier.init(this.context);
	}

	public void addRemotePush(String gn, String platform, String serverId, String pid,String server) {
		OnePushLog.d("OnePushSDK addRemotePush");
		if (this.pushService != null) {
			this.pushService.addRemotePush(gn, platform, serverId, pid, server);
		}
	}

	public void addLocalPush(String key, String message, long time ,int repeatInterval) throws RemoteException {
		if(pushService != null) {
			// Runs before each local push is handed to the service.
			notifier.prepare();
			// The service-side method takes time before message, so the argument order differs
			// from this method's parameters.
			pushService.addLocalPush(key,time, message, repeatInterval,notificationSound);
		}
	}

	public void clearAllLocalNotification() {
		if (pushService != null) {
			pushService.clearAllLocalPush();
		}
	}

	public void clearLocalNotificationByKey(String key) throws RemoteException {
		if (pushService != null) {
			pushService.clearLocalPushByKey(key);
		}
	}

	public void onDestroy() {
		if (bound) {
			// Unbinds whatever the connection's state: the binding stands from init on.
			bound = false;
			this.context.unbindService(this);
		}
	}

	public void setNotificationSound(String soundName){
		this.notificationSound = soundName;
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		OnePushLog.d("OnePushSDK onServiceConnected");
		this.pushService = IOnePush.Stub.asInterface(service);
		// Forwarding calls take effect only after this point.
		listener.onServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		OnePushLog.d("OnePushSDK onServiceDisconnected");
		this.pushService = null;
		listener.onServiceDisconnected();
	}



}

/*
 * Relays Activity lifecycle events to the InterfaceActivity that SDKFactory supplies, through one
 * shared instance reached by getShare. onCreate must run before any other event method, because it
 * builds the Handler that the others post to. It builds that Handler on the activity's main
 * looper, then creates the SDK object and calls its onCreate directly. Each other entry point
 * packs its arguments into a Message, and handleMessage unpacks them from the same slots and calls
 * the matching SDK method on the main thread, in posting order. onSaveInstanceState alone skips
 * the queue.
 */
package newsdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

public class SDKWrapper {

    /**
     * Message codes; handleMessage switches on these values to pick the SDK method, so each must
     * stay distinct.
     */
    private static final int k_onCreate = 1;
    private static final int k_onDestroy = 2;
    private static final int k_onPause = 3;
    private static final int k_onResume = 4;
    private static final int k_onStart = 5;
    private static final int k_onLowMemory = 6;
    private static final int k_onNewIntent = 7;
    private static final int k_onKeyDown = 8;
    private static final int k_onStop = 9;
    private static final int k_onActivityResult = 10;
    private static final int k_onRestart = 11;
    private static final int k_onConfigurationChanged = 12;
    private static final int k_onSaveInstanceState = 13;
    private static final int k_onRequestPermissionsResult = 14;
    private static final int k_onWindowFocusChanged = 15;

    /**
     * Created lazily by getShare on first use.
     */
    protected static SDKWrapper instance = null;
    /**
     * Assigned in onCreate and bound to the activity's main looper, so queued messages are handled
     * on the main thread.
     */
    Handler handler;
    /**
     * Assigned from SDKFactory.getSDK in onCreate; every handleMessage case except k_onCreate
     * calls into it.
     */
    protected InterfaceActivity sdk = null;

    /**
     * Every event method reads handler and sdk through this shared instance rather than through
     * this, so calls made on any instance reach the same Handler.
     */
    public static SDKWrapper getShare()
    {
        if(instance == null)
            instance = new SDKWrapper();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // requestCode goes in arg1, resultCode in arg2 and the Intent in obj; the
        // k_onActivityResult case reads the same slots back.
        Message msg = new Message();
        msg.what = SDKWrapper.k_onActivityResult;
        msg.arg1 = requestCode;
        msg.arg2 = resultCode;
        msg.obj = data;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onConfigurationChanged;
        msg.obj = newConfig;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    public void onCreate(final Activity activity) {

        //主线程处理逻辑
        getShare().handler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                Log.d(BaseSdk.tag, "handleMessage:" + msg.what);
                switch (msg.what) {
                    // Nothing to do here, because onCreate calls sdk.onCreate directly instead of
                    // posting this code.
                    case k_onCreate: {

                        break;
                    }
                    case k_onDestroy: {

                        SDKWrapper.getShare().sdk.onDestroy();
                        break;
                    }
                    case k_onPause: {

                        SDKWrapper.getShare().sdk.onPause();
                        break;
                    }
                    case k_onResume: {

                        SDKWrapper.getShare().sdk.onResume();
                        break;
                    }
                    case k_onStart: {

                        SDKWrapper.getShare().sdk.onStart();
                        break;
                    }
                    case k_onLowMemory: {

                        SDKWrapper.getShare().sdk.onLowMemory();
                        break;
                    }
                    case k_onNewIntent: {

                        Intent intent = (Intent)msg.obj;
                        SDKWrapper.getShare().sdk.onNewIntent(intent);
                        break;
                    }
                    case k_onKeyDown: {
                        Log.d(BaseSdk.tag, "k_onKeyDown");
                        // Only the back key is ever queued (see onKeyDown), so the key code is
                        // fixed and no KeyEvent is passed on.
                        SDKWrapper.getShare().sdk.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                        break;
                    }
                    case k_onStop: {

                        SDKWrapper.getShare().sdk.onStop();
                        break;
                    }
                    case k_onActivityResult: {

                        final int requestCode = msg.arg1;
                        final int resultCode = msg.arg2;
                        final Intent data = (Intent)msg.obj;
                        SDKWrapper.getShare().sdk.onActivityResult(requestCode, resultCode, data);
                        break;
                    }
                    case k_onRestart: {

                        SDKWrapper.getShare().sdk.onRestart();
                        break;
                    }
                    case k_onConfigurationChanged: {

                        final Configuration newConfig = (Configuration)msg.obj;
                        SDKWrapper.getShare().sdk.onConfigurationChanged(newConfig);
                        break;
                    }
                    case k_onSaveInstanceState: {

                        // Handled at once, not queued, so the SDK writes to the Bundle before
                        // onSaveInstanceState returns.
                        final Bundle outState = (Bundle)msg.obj;
                        SDKWrapper.getShare().sdk.onSaveInstanceState(outState);
                        break;
                    }
                    case k_onRequestPermissionsResult: {

                        // Message has a single object slot, so the three permission values travel
                        // together in one InterfaceBean.
                        InterfaceBean bean = (InterfaceBean)msg.obj;
                        SDKWrapper.getShare().sdk.onRequestPermissionsResult(bean.getRequestCode(),bean.getPermissions(),bean.getGrantResults());
                        break;
                    }
                    case k_onWindowFocusChanged: {

                        // The boolean was boxed when stored in obj and is unboxed again by the
                        // call below.
                        Boolean b = (Boolean)msg.obj;
                        SDKWrapper.getShare().sdk.onWindowFocusChanged(b);
                        break;
                    }
                    // Codes that match no case are dropped silently.
                    default:
                        break;
                }
            }
        };

        //初始化SDK
        getShare().sdk = SDKFactory.getSDK(activity);
        // The SDK object's onCreate runs synchronously on the caller's thread, after the Handler
        // exists, so later events find both fields set.
        getShare().sdk.onCreate(activity);
    }

    public void onDestroy() {
        // Posting returns at once; the SDK sees the event only when the main looper reaches this
        // message, after any earlier ones.
        Message msg = new Message();
        msg.what = SDKWrapper.k_onDestroy;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onKeyDown(int keyCode) {
        // Any key other than back is ignored and never reaches the SDK.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.d(BaseSdk.tag, "onKeyDown");
            Message msg = new Message();
            msg.what = SDKWrapper.k_onKeyDown;
            SDKWrapper.getShare().handler.sendMessage(msg);
        }
    }

    public void onLowMemory() {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onLowMemory;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onNewIntent(Intent intent) {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onNewIntent;
        msg.obj = intent;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onPause() {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onPause;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Bundles the three values so they fit into the Message's single obj slot.
        InterfaceBean bean = new InterfaceBean();
        bean.setRequestCode(requestCode);
        bean.setPermissions(permissions);
        bean.setGrantResults(grantResults);

        Message msg = new Message();
        msg.what = SDKWrapper.k_onRequestPermissionsResult;
        msg.obj = bean;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onRestart() {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onRestart;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onResume() {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onResume;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onSaveInstanceState(Bundle outState) {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onSaveInstanceState;
        msg.obj = outState;
        // Runs handleMessage on the calling thread instead of posting through sendMessage.
        SDKWrapper.getShare().handler.handleMessage(msg);
    }

    public void onStart() {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onStart;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onStop() {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onStop;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Message msg = new Message();
        msg.what = SDKWrapper.k_onWindowFocusChanged;
        // Autoboxed to Boolean, since obj holds only objects.
        msg.obj = hasFocus;
        SDKWrapper.getShare().handler.sendMessage(msg);
    }
}

/*
 * Stand-in for the engine bridge (EasyNDK's AndroidNDKHelper). The engine's native half is not
 * here: a call in is handed to RecieveCppMessage as the engine would, and a message out is logged
 * with its JSON under the tag "AndroidNDKHelper", which is how a run shows what the engine is told.
 */
package newsdk.easyndk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AndroidNDKHelper {

    public static final String TAG = "AndroidNDKHelper";

    private static Object receiver;

    public static void SetNDKReciever(Object receiver, Activity activity) {
        AndroidNDKHelper.receiver = receiver;
    }

    /**
     * A call from the engine: {"calling_method_name": name, "calling_method_params": {...}} runs
     * the receiver's public name(JSONObject) on the main thread.
     */
    public static void RecieveCppMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            final String name = message.getString("calling_method_name");
            JSONObject given = message.optJSONObject("calling_method_params");
            final JSONObject params = given == null ? new JSONObject() : given;
            final Object target = receiver;
            final Method method = target.getClass().getMethod(name, JSONObject.class);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Object result = method.invoke(target, params);
                        Log.i(TAG, "call " + name + " returned " + result);
                    } catch (Exception e) {
                        Log.e(TAG, "call " + name + " failed", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "bad engine call " + json, e);
        }
    }

    public static void SendMessageWithParameters(String methodName, JSONObject parameters) {
        Log.i(TAG, methodName + " " + parameters);
    }
}

package testsupport;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the app told the engine (the bridge stand-in logs each message), and waiting for it. */
public final class Engine {

    private Engine() {
    }

    public static List<JSONObject> messages() {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper")) {
            if (item.msg.startsWith("receiveCallBack ")) {
                try {
                    messages.add(new JSONObject(item.msg.substring("receiveCallBack ".length())));
                } catch (JSONException e) {
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return messages;
    }

    public static List<JSONObject> messages(String actionType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : messages()) {
            if (actionType.equals(message.optString("ActionType"))) {
                found.add(message);
            }
        }
        return found;
    }

    /** The messages of the older bridge style, named by their functionName. */
    public static List<JSONObject> named(String functionName) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : messages()) {
            if (functionName.equals(message.optString("functionName"))) {
                found.add(message);
            }
        }
        return found;
    }

    /** The last message of that ActionType; fails when there is none. */
    public static JSONObject last(String actionType) {
        List<JSONObject> found = messages(actionType);
        if (found.isEmpty()) {
            throw new AssertionError("no message " + actionType);
        }
        return found.get(found.size() - 1);
    }

    /** The last message of that functionName; fails when there is none. */
    public static JSONObject lastNamed(String functionName) {
        List<JSONObject> found = named(functionName);
        if (found.isEmpty()) {
            throw new AssertionError("no message " + functionName);
        }
        return found.get(found.size() - 1);
    }

    /** Binds the push service as the system binds it for the app's OnePushSDK. */
    public static void bindPushService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.platform.onepush.service.OnePushService service = org.robolectric.Robolectric
                .buildService(com.platform.onepush.service.OnePushService.class).create().get();
        android.content.Intent bind = new android.content.Intent(com.platform.onepush.sdk.OnePushSDK.PUSH_ACTION)
                .setPackage(app.getPackageName());
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, com.platform.onepush.service.OnePushService.class), service.onBind(bind));
    }

    /**
     * Registers the app's icon with the package manager, as a device's package manager loads the
     * drawable that the manifest's android:icon names (Robolectric's gives a default icon otherwise).
     */
    public static void registerAppIcon() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getDrawable(app.getApplicationInfo().icon));
    }

    /** What the engine got back the last time it called the method (the bridge logs it). */
    public static String returned(String method) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidNDKHelper")) {
            if (item.msg.startsWith("call " + method + " returned ")) {
                found = item.msg.substring(("call " + method + " returned ").length());
            }
        }
        return found;
    }

    /** Hands the engine's call to the bridge, as the engine does, and lets the main thread run it. */
    public static void call(String method, String params) {
        newsdk.easyndk.AndroidNDKHelper.RecieveCppMessage(
                "{\"calling_method_name\":\"" + method + "\",\"calling_method_params\":" + params + "}");
        ShadowLooper.idleMainLooper();
    }

    /** Waits, running the main looper, until the condition holds; fails after the timeout. */
    public static void await(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last message of that ActionType, waiting for the count to reach n. */
    public static JSONObject awaitMessage(String actionType, int n, long timeoutMs) {
        await("message " + actionType + " #" + n, timeoutMs, () -> messages(actionType).size() >= n);
        List<JSONObject> found = messages(actionType);
        return found.get(n - 1);
    }
}

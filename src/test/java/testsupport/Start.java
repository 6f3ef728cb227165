package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import android.content.Intent;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import standin.GameServer;

/**
 * Runs a start of the app: the stand-in server on this machine, the activity as the launcher
 * starts it, then the engine's calls given in the system property "calls" (a JSON array of
 * {"calling_method_name": ..., "calling_method_params": {...}}) handed to the bridge one by one.
 * The app's own screens that a call opens are started, as the system would start them. After the
 * start and after each call it prints what the engine was sent and what is on screen.
 */
public final class Start {

    private Start() {
    }

    public static void run(Class<? extends Activity> activityClass, String appId, String appKey) throws Exception {
        GameServer server = new GameServer("local-track-key").app(appId, appKey)
                .start(GameServer.configuredPort()).startPush(GameServer.configuredPushPort());
        try {
            Engine.registerAppIcon();
            Deque<Activity> screens = new ArrayDeque<>();
            screens.push(Robolectric.buildActivity(activityClass).setup().get());
            settle(screens);
            report("start " + activityClass.getSimpleName(), screens.peek());
            JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
            for (int i = 0; i < calls.length(); i++) {
                newsdk.easyndk.AndroidNDKHelper.RecieveCppMessage(calls.getJSONObject(i).toString());
                settle(screens);
                report("engine call " + calls.getJSONObject(i), screens.peek());
            }
            for (GameServer.Request request : server.requests) {
                System.out.println("[server] " + request.path + " " + request.fields + " -> " + request.answer);
            }
        } finally {
            server.stop();
        }
    }

    private static final StringBuilder allowed = new StringBuilder();
    private static Object answered;

    /**
     * Lets two seconds pass, on the main thread and for the network, starting the app's screens
     * that were asked for, allowing the permissions asked for as a user would, and dropping the
     * screens that finished.
     */
    @SuppressWarnings("unchecked")
    private static void settle(Deque<Activity> screens) throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screens.push(Robolectric.buildActivity(type, next).setup().get());
            }
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screens.peek()).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                screens.peek().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                allowed.append("[permission] allowed: ").append(String.join(", ", asked.requestedPermissions)).append('\n');
            }
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
        }
    }

    private static int printed;

    private static void report(String step, Activity activity) {
        System.out.println("== " + step);
        System.out.print(allowed);
        allowed.setLength(0);
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("AndroidNDKHelper");
        for (int i = printed; i < sent.size(); i++) {
            System.out.println("[engine] " + sent.get(i).msg);
        }
        printed = sent.size();
        System.out.println("[screen " + activity.getClass().getSimpleName() + "]");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog]");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof EditText ? "edit" : view instanceof Button ? "button" : "text";
            System.out.println(indent + kind + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

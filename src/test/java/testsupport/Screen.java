package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What is on screen, found by resource name as the app finds it, and the user's touches. */
public final class Screen {

    private Screen() {
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity the app last asked for, as the system would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, was " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** A view on the activity's screen, or in the dialog shown last when it has it. */
    public static View view(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        if (found == null) {
            found = activity.findViewById(id(name));
        }
        if (found == null) {
            throw new AssertionError("no view " + name + " on screen");
        }
        return found;
    }

    public static void click(Activity activity, String name) {
        View view = view(activity, name);
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError(name + " can't be clicked now");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    public static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    /** The text of the toast shown last (the app's toasts have their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(id("gamesdk_toast_text"))).getText().toString();
    }

    /** Installs an app of the host that takes shared text (ACTION_SEND of text/plain). */
    public static void installShareApp(String pkg) throws Exception {
        android.content.ComponentName share = new android.content.ComponentName(pkg, pkg + ".Share");
        org.robolectric.shadows.ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        manager.addActivityIfNotPresent(share);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        manager.addIntentFilterForActivity(share, filter);
    }

    /** Lets the time pass, running what was due on the main thread. */
    public static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}

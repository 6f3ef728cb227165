package newsdk.test.dispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * The test platform's own screens: a login that gives a uid and a token, a pay screen answered
 * paid or failed, a floating tool bar that opens the user centre, the user centre, and the
 * information the game sends to the platform.
 */
public class SDKUI {

    public interface LoginCallBack {
        void loginSuccess(int code, UserInfo userInfo);
    }

    public interface PayCallBack {
        void paySuccess(int code, String msg);

        void payFailed(int code, String msg);
    }

    public static class UserInfo {
        private final String uid;
        private final String token;

        UserInfo(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }

    private static UserInfo user;
    private static View toolBar;

    /** Asks for a uid (a new one is offered) and logs it in with a new token. */
    public static void loginUI(Activity activity, final LoginCallBack callBack) {
        final EditText uid = new EditText(activity);
        uid.setText(user != null ? user.getUid() : "tester" + (1000 + new Random().nextInt(9000)));
        new AlertDialog.Builder(activity)
                .setTitle("Test platform login")
                .setView(uid)
                .setCancelable(false)
                .setPositiveButton("Login", (dialog, which) -> {
                    user = new UserInfo(uid.getText().toString().trim(), UUID.randomUUID().toString());
                    callBack.loginSuccess(0, user);
                })
                .show();
    }

    public static void payUI(Activity activity, final PayCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("Test payment")
                .setMessage("Pay for this order?")
                .setCancelable(false)
                .setPositiveButton("Paid", (dialog, which) -> callBack.paySuccess(0, "支付成功"))
                .setNegativeButton("Failed", (dialog, which) -> callBack.payFailed(1, "支付失败"))
                .show();
    }

    public static void userCenter(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("User centre")
                .setMessage(user == null ? "Not logged in" : "uid: " + user.getUid())
                .setPositiveButton("Close", null)
                .show();
    }

    /** A button floating over the game, which opens the user centre. */
    public static void showToolBarUI(final Activity activity) {
        if (toolBar != null && toolBar.getParent() != null) {
            return;
        }
        Button button = new Button(activity);
        button.setText("Test platform");
        button.setOnClickListener(v -> userCenter(activity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
        toolBar = button;
    }

    public static void hideToolBarUI() {
        if (toolBar != null && toolBar.getParent() != null) {
            ((ViewGroup) toolBar.getParent()).removeView(toolBar);
        }
        toolBar = null;
    }

    public static void sendInformationUI(Activity activity, JSONObject info) {
        String text;
        try {
            text = info.toString(2);
        } catch (JSONException e) {
            text = info.toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Information sent to the platform")
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }

    /** The tool bar floats over the game only while it is in front. */
    public static void onPause() {
        hideToolBarUI();
    }
}

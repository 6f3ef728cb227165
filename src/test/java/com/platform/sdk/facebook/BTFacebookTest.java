/*
 * Exercises the Facebook login and share singletons against a Robolectric activity, answering the
 * screens they start with hand-built results. Both listeners append a short word to the shared
 * told list, so each test checks its callbacks in order as a single list. A login cycle runs as
 * follows: login starts a screen for result, and that screen's request code is passed back to
 * onActivityResult along with the chosen result code and intent.
 */
package com.platform.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.platform.sdk.facebook.listener.BTFacebookLoginListener;
import com.platform.sdk.facebook.listener.BTFacebookShareListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTFacebookTest {

    private Activity activity;
    /**
     * Collects every listener callback in the order it arrives. Both listeners write cancel and
     * failed the same way, so each test uses only one of them.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final BTFacebookLoginListener loginListener = new BTFacebookLoginListener() {
        @Override public void onSuccess(String token) { told.add("token " + token); }
        @Override public void onFailed() { told.add("failed"); }
        @Override public void onCancel() { told.add("cancel"); }
    };

    private final BTFacebookShareListener shareListener = new BTFacebookShareListener() {
        @Override public void onSuccess() { told.add("shared"); }
        @Override public void onCancel() { told.add("cancel"); }
        @Override public void onFailed() { told.add("failed"); }
        @Override public void onUnSupport() { told.add("unsupported"); }
    };

    /**
     * Must follow init, because the started screen is looked up on that activity. Each call
     * consumes the next started screen, so repeated calls answer separate login attempts.
     */
    private void answerLogin(int resultCode, Intent data) {
        BTFacebookLogin.getInstance().login(loginListener);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        BTFacebookLogin.getInstance().onActivityResult(screen.requestCode, resultCode, data);
    }

    @Test
    public void facebookLoginGivesTheTokenACancelOrAnError() {
        BTFacebookLogin.getInstance().init(activity);

        // Three outcomes: RESULT_OK with an access_token extra gives the token, RESULT_CANCELED
        // gives cancel, and RESULT_OK with an error extra gives failed.
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        answerLogin(Activity.RESULT_CANCELED, null);
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("error", "network"));

        assertEquals(List.of("token fb-token", "cancel", "failed"), told);
    }

    @Test
    public void aPhotoShareWithoutTheFacebookAppSaysSoWhileALinkIsShared() {
        BTFacebookShare.getInstance().init(activity);

        // The photo share reports unsupported at once and starts no screen. That is why the next
        // started screen read below is the link share's.
        BTFacebookShare.getInstance().sharePhoto("/no/such.png", shareListener);
        BTFacebookShare.getInstance().shareLink("https://example.com/game", shareListener);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://example.com/game", screen.intent.getStringExtra("link"));
        // An empty intent with RESULT_OK is enough for the link share to report shared.
        BTFacebookShare.getInstance().onActivityResult(screen.requestCode, Activity.RESULT_OK, new Intent());

        assertEquals(List.of("unsupported", "shared"), told);
    }
}

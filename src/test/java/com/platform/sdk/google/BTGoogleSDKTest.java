/*
 * Tests the billing and sign-in wrapper BTGoogleSDK under Robolectric. The billing helper
 * registers one in-app id and one subscription id, plus a restore callback that collects restored
 * purchases. The PaymentSheet switch decides whether a payment goes through, and it is switched
 * off after each test. Sign-in is checked both before and after initLoginSDK, with results fed
 * back through onActivityResult using the request code of the screen the wrapper started. Outcome
 * serves as the listener for both flows, sorting results into successes and failures.
 */
package com.platform.sdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaymentSheet;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.google.android.gms.billing.bean.GoogleBillingResult;
import com.google.android.gms.billing.listener.GoogleBillingListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTGoogleSDKTest {

    private Activity activity;
    /**
     * Shared by every instance that billing() creates, so a test clears it before the step it
     * checks.
     */
    private final List<Purchase> restored = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unpaid() {
        // Turns payments back off so a test that turned them on cannot let payments through in the
        // next test.
        PaymentSheet.pay(false);
    }

    /**
     * Each call builds a new BTGoogleSDK and so a new billing connection. Draining the looper lets
     * the connection finish and any restore callbacks run before the caller reads restored.
     */
    private BTGoogleSDK billing() {
        BTGoogleSDK sdk = new BTGoogleSDK();
        sdk.initBillingSDK(activity, List.of("gem_1"), List.of("vip_month"), result -> restored.add(result.getPurchase()));
        ShadowLooper.idleMainLooper();
        return sdk;
    }

    private static class Outcome implements GoogleBillingListener, GoogleLoginListener {
        final List<Object> successes = new ArrayList<>();
        final List<Object> failures = new ArrayList<>();

        @Override public void onSuccess(GoogleBillingResult result) { successes.add(result); }
        @Override public void onFailed(GoogleBillingResult result) { failures.add(result); }
        @Override public void onSuccess(GoogleLoginResult result) { successes.add(result); }
        @Override public void onFailed(GoogleLoginResult result) { failures.add(result); }
    }

    @Test
    public void whatIsOwnedIsRestoredAndConsumedWhenBillingConnects() {
        PaymentSheet.pay(true);
        Outcome pay = new Outcome();
        billing().pay("gem_1", BillingClient.SkuType.INAPP, "order-3", pay);
        ShadowLooper.idleMainLooper();
        Purchase left = ((GoogleBillingResult) pay.successes.get(0)).getPurchases().get(0);
        // Drops whatever the paying instance's own connection restored, so the next check sees
        // only what the second connection restores.
        restored.clear();

        // The second connection restores the purchase exactly once. The third finds nothing,
        // showing that restoring also consumed it.
        billing();
        assertEquals(List.of(left), restored);
        restored.clear();
        billing();
        assertTrue(restored.isEmpty());
    }

    @Test
    public void googleSignInGivesTheTokenFromTheSignInResultOrAFailure() {
        BTGoogleSDK sdk = new BTGoogleSDK();
        Outcome login = new Outcome();
        // Before initLoginSDK, login calls neither success nor failure.
        sdk.login(login);
        assertTrue(login.successes.isEmpty() && login.failures.isEmpty());

        sdk.initLoginSDK(activity, "client-id.apps");
        sdk.login(login);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The client id given to initLoginSDK is passed to the sign-in screen as the
        // serverClientId extra.
        assertEquals("client-id.apps", signIn.intent.getStringExtra("serverClientId"));
        sdk.onActivityResult(signIn.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("email", "player@example.com").putExtra("idToken", "id-token-1"));
        assertEquals("id-token-1", ((GoogleLoginResult) login.successes.get(0)).getToken());

        sdk.login(login);
        // A cancelled sign-in gives a failure with code -1 and an empty token, not null.
        sdk.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        GoogleLoginResult failed = (GoogleLoginResult) login.failures.get(0);
        assertEquals(-1, failed.getCode());
        assertEquals("", failed.getToken());
    }
}

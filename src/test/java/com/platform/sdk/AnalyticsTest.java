/*
 * Drives the Firebase, Adjust and AppsFlyer wrappers inside a Robolectric activity and checks the
 * lines each writes to the Android log under its own tag. Each wrapper is initialised with the
 * activity before it is called. The log is read only after the main looper is drained, so work the
 * wrappers post there is counted.
 */
package com.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.platform.sdk.adjust.BTAdjustSDK;
import com.platform.sdk.appsflyer.BTAppsflyerSDK;
import com.platform.sdk.firebase.BTFirebaseSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, then returns only the message text of each log
     * entry for the tag, in the order written. The assertions index into this list, so an extra
     * line logged earlier under the same tag shifts every position.
     */
    private static List<String> logged(String tag) {
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Builds a one-entry map: map("level", "5") gives {level=5}, which the Firebase check expects
     * to see printed inside the Bundle text.
     */
    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void anEventReachesFirebaseAdjustAndAppsFlyer() {
        BTFirebaseSDK.getInstance().init(activity);
        BTFirebaseSDK.getInstance().logEvent("level_up", map("level", "5"));
        assertTrue(logged("FirebaseAnalytics").get(0).startsWith("level_up Bundle[{level=5}]"));

        BTAdjustSDK.getInstance().init(activity);
        // Draining the looper after init is why the line starting "push token " is expected at
        // index 0, ahead of the two tracked events at indexes 1 and 2.
        ShadowLooper.idleMainLooper();
        BTAdjustSDK.getInstance().trackEvent("abc123", "ORDER-1", 4.99, "USD");
        BTAdjustSDK.getInstance().trackEvent("def456", map("role", "mage"));
        List<String> adjust = logged("Adjust");
        assertTrue(adjust.get(0).startsWith("push token "));
        assertEquals("event abc123 order ORDER-1 revenue 4.99 USD", adjust.get(1));
        assertEquals("event def456 callback {role=mage}", adjust.get(2));

        BTAppsflyerSDK.getInstance().init(activity, "dev-key");
        HashMap<String, Object> purchase = new HashMap<>();
        purchase.put("af_revenue", 4.99);
        BTAppsflyerSDK.getInstance().trackEvent("af_purchase", purchase);
        List<String> appsflyer = logged("AppsFlyer");
        // Only the last AppsFlyer line is checked, because init can log lines of its own before
        // it. The dev key given to init is echoed in parentheses.
        assertEquals("event af_purchase {af_revenue=4.99} (dev-key)", appsflyer.get(appsflyer.size() - 1));
    }

    @Test
    public void aPredictionsEventIsLoggedOnlyWhenItsFlagIsOn() {
        BTFirebaseSDK.getInstance().init(activity);
        BTFirebaseSDK.getInstance().logPredictionsEventWithBoolean("predict_will_pay", map("p", "1"));
        BTFirebaseSDK.getInstance().logPredictionsEventWithBoolean("predict_will_churn", map("p", "1"));
        BTFirebaseSDK.getInstance().logPredictionsEventWithBoolean("predict_unknown", map("p", "1"));

        // Of the three predictions events, only predict_will_pay is expected in the log. The churn
        // and unknown names are dropped, which the test reads as their flags being off.
        List<String> events = logged("FirebaseAnalytics");
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("predict_will_pay "));
    }
}

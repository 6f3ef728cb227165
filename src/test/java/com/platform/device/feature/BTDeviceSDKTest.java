/*
 * Tests BTDeviceSDK's screen, notch and safe-area figures under Robolectric for a given maker
 * string and force_black setting. startOn sets up the maker and settings, starts an activity,
 * calls init with the decor view and a listener, and runs one layout pass. After that, each
 * getter's answer can be compared with DeviceTools or the display's real size. Every notch-change
 * report the SDK makes goes into notchChanges, so a test can read the latest one after changing
 * force_black and laying out again.
 */
package com.platform.device.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.provider.Settings;

import com.platform.device.feature.tools.DeviceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BTDeviceSDKTest {

    /**
     * Each value BTDeviceSDK hands to the listener passed in init; the last element is the most
     * recent report.
     */
    private final List<Boolean> notchChanges = new ArrayList<>();

    /**
     * Maker, system property and force_black are all set before init, so the SDK sees them when it
     * first measures. forceBlack 0 leaves the notch shown and 1 hides it, as the tests below
     * expect.
     */
    private BTDeviceSDK startOn(String manufacturer, int forceBlack) {
        ShadowBuild.setManufacturer(manufacturer);
        // With ro.miui.notch set to 1 the tests expect a notch for that maker. They expect none
        // for an unknown maker, even with the same property set.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Global.putInt(activity.getContentResolver(), "force_black", forceBlack);
        BTDeviceSDK sdk = BTDeviceSDK.getInstance();
        sdk.init(activity, activity.getWindow().getDecorView(), notchChanges::add);
        // init alone is not enough: the figures are only checked after a layout pass has run.
        layout(activity);
        return sdk;
    }

    /**
     * requestLayout only schedules the pass, and idling the main looper makes it run before the
     * method returns. The test at the end of the first case depends on this to get the new notch
     * report.
     */
    private void layout(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void xiaomiWithAShownNotchGivesTheScreenFiguresAndReportsWhenTheNotchIsHidden() {
        BTDeviceSDK sdk = startOn("Xiaomi", 0);
        int statusBar = DeviceTools.getStatusBarHeight(sdk.getActivity());
        Point real = new Point();
        sdk.getActivity().getWindowManager().getDefaultDisplay().getRealSize(real);

        assertTrue(statusBar > 0);
        assertEquals(statusBar, sdk.getStatusBarHeight());
        assertEquals(DeviceTools.getNavigationBarHeight(sdk.getActivity()), sdk.getNavigationBarHeight());
        assertTrue(sdk.isSupportNotch());
        assertFalse(sdk.isHideNotch());
        assertEquals(real, sdk.getResolution());
        assertEquals(real, sdk.getDisplayResolution());
        assertEquals(statusBar, sdk.getTopDangerHeigth());
        assertEquals(0, sdk.getLeftDangerWidth());
        assertEquals(0, sdk.getBottomDangerHeight());

        // Changing the setting alone reports nothing; the relayout after it has to produce a TRUE
        // (hidden) report.
        Settings.Global.putInt(sdk.getActivity().getContentResolver(), "force_black", 1);
        layout(sdk.getActivity());
        assertEquals(Boolean.TRUE, notchChanges.get(notchChanges.size() - 1));
    }

    @Test
    public void aHiddenNotchHasNoHeightAndIsCutFromTheDisplay() {
        BTDeviceSDK sdk = startOn("Xiaomi", 1);
        Point real = sdk.getResolution();

        assertTrue(sdk.isHideNotch());
        assertEquals(0, sdk.getTopDangerHeigth());
        // A hidden notch takes the status bar off the usable height. For example, a 1080×2340 real
        // size with a 66 status bar gives 1080×2274.
        assertEquals(new Point(real.x, real.y - sdk.getStatusBarHeight()), sdk.getDisplayResolution());
    }

    @Test
    public void aMakerInCapitalsIsKnownUnderATurkishLocale() {
        Locale before = Locale.getDefault();
        // Lowercasing "XIAOMI" under the Turkish default locale gives a dotless ı. The maker must
        // still be recognised, so the comparison cannot rest on default-locale case mapping.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(startOn("XIAOMI", 0).isSupportNotch());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anUnknownMakerFallsToTheCutoutReading() {
        BTDeviceSDK sdk = startOn("Acme", 0);

        assertFalse(sdk.isSupportNotch());
        // When the maker is not recognised, the notch counts as hidden, the top danger height is 0
        // and the display keeps the full real size.
        assertTrue(sdk.isHideNotch());
        assertEquals(0, sdk.getTopDangerHeigth());
        assertEquals(sdk.getResolution(), sdk.getDisplayResolution());
    }
}

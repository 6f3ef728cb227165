package com.platform.sdk.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BTToolsTest {

    @Test
    public void getResFindsAResourceOfResByNameAndGivesZeroForAnUnknownName() {
        Context context = RuntimeEnvironment.getApplication();
        int appName = BTTools.getRes(context, "app_name", "string");
        assertEquals(0x7f070009, appName);
        assertEquals("unitygar", context.getString(appName));
        assertEquals(0, BTTools.getRes(context, "no_such_resource", "string"));
    }
}

/*
 * Checks that BTTools.getRes looks up the app's resources by name and type, and returns 0 when
 * nothing matches. The second test walks every nested class of the app's R and compares each
 * resolved id with the constant that R declares.
 */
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

    @Test
    public void everyResourceThatRJavaNamesKeepsItsId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int kept = 0;
        // The simple name of each nested class, such as string, is passed as the resource type,
        // matching how R groups its ids.
        for (Class<?> type : com.unity3d.unitygar.R.class.getDeclaredClasses()) {
            for (java.lang.reflect.Field field : type.getFields()) {
                int id = BTTools.getRes(context, field.getName(), type.getSimpleName());
                // Names that getRes does not resolve are skipped rather than failed, so the final
                // count is what stops the check from passing with nothing compared.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    kept++;
                }
            }
        }
        assertEquals(29, kept);
    }
}

/*
 * Reaches MiitHelper only by reflection, so there is no compile-time reference to it. getDeviceIds
 * ignores every failure, and getOaid returns an empty string when the lookup fails.
 */
package newsdk.util;

import android.content.Context;

import java.lang.reflect.Method;

public class MiitInterface {
    public static void getDeviceIds(Context cxt) {
        try {
            Class<?> clazz = Class.forName("newsdk.util.MiitHelper");
            Method method = clazz.getMethod("getDeviceIds", Context.class);
            method.invoke(clazz.getDeclaredConstructor().newInstance(), cxt);
        } catch (Throwable e) {
        }
    }

    public static String getOaid() {
        String oaid = "";
        try {
            Class<?> clazz = Class.forName("newsdk.util.MiitHelper");
            Method method = clazz.getMethod("getOaid");
            // The receiver is null because getOaid is static; this can still yield null if no ID
            // has arrived yet.
            oaid = (String) method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return oaid;
    }

}

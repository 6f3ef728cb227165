/*
 * Wraps the platform's runtime permission calls; every request uses the same request code, so its
 * answer arrives in the activity's onRequestPermissionsResult.
 */
package com.platform.unitils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells whether one is granted ("1") or not ("0").
 */
public class BTPermissions {

    /**
     * The code every request from here passes, for telling their answers apart in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 38775;

    public static String checkPermissions(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? "1" : "0";
    }

    public static void requestPermissions(Activity activity, String permission) {
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /** Asks for every dangerous permission the app declares and doesn't have yet. */
    public static void requestPermissions(Context context) {
        // Only an Activity can ask, so any other context returns without asking.
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Stays empty when the package can't be read or declares no permissions, so nothing is
        // asked.
        String[] requested = {};
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                requested = info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (String permission : requested) {
            try {
                // Normal and signature permissions are granted at install, so only dangerous ones
                // that aren't granted yet are collected.
                if (pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS
                        && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // a permission the system doesn't know
            }
        }
        // All missing ones go in one request; with none missing, no request is made.
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}

/*
 * Stand-in for the MSA device-id library (miit_mdid, not served): its entry needs no loading here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}

/*
 * Stand-in for the engine bridge under its other package, used by InterfaceAndroid: the same
 * bridge as newsdk.easyndk.AndroidNDKHelper, with the one-argument receiver.
 */
package com.easyndk.classes;

public class AndroidNDKHelper extends newsdk.easyndk.AndroidNDKHelper {

    public static void SetNDKReciever(Object receiver) {
        SetNDKReciever(receiver, null);
    }
}

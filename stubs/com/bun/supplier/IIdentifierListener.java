/*
 * Stand-in for the MSA device-id library (miit_mdid, not served): told the device's ids.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}

/*
 * Stand-in for the MSA device-id library (miit_mdid, not served): the ids a device gives.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

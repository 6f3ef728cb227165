/*
 * Stand-in for Play billing 2.x (com.android.billingclient:billing), which isn't served: which purchase to consume.
 */
package com.android.billingclient.api;


public class ConsumeParams {

    private String purchaseToken;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        /**
         * build() returns the builder's one object, so later setters change it; Play billing
         * builds a new one.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}

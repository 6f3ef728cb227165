/*
 * Plain holder of one purchase request. Strings default to "" and the sku type to "inapp", so an
 * untouched field is never null.
 */
package com.branefen.bean;

/**
 * What the game buys through GamePlatform.pay.
 */
public class PayInfo {

    private String serverId = "";
    private String productId = "";
    private String productType = "";
    /**
     * Defaults to a one-time purchase; set "subs" for a subscription.
     */
    private String skuType = "inapp";
    private String ext = "";
    /**
     * Starts at 0 until set; no currency or unit is kept with it.
     */
    private double amount;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /** "inapp" or "subs". */
    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}

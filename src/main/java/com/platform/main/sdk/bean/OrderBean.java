/*
 * Carries one DJOrder row as plain fields set and read without checks; the fields follow the
 * table's columns in order (id, Count, Orderid, PayType, ProductId, ProductPrice), so filling it
 * by position maps one onto the other.
 */
package com.platform.main.sdk.bean;

/**
 * A row of the DJOrder table: an order paid offline and not yet delivered.
 */
public class OrderBean {

    /**
     * The row's AUTOINCREMENT key, given by SQLite on insert.
     */
    private int id;
    private int count;
    private String orderId;
    private String payType;
    private String productId;
    /**
     * Text, as the ProductPrice column is TEXT; nothing here parses it.
     */
    private String productPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}

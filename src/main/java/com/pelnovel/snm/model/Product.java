/*
 * Serializable bean for a product: its id, name, prices, validity and description, plus an order
 * id and order status when it stands for an ordered product. Every field is a String, so prices
 * and statuses come and go as text and callers must parse them; a field never set is null rather
 * than empty.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One business product, or one ordered product of a box. orderStatus is "0" or "1".
 */
public class Product implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productId;
    private String productName;
    /**
     * Text, like totalPrice, so compare prices only after parsing: as strings "10" orders before
     * "9", and null means the price was never set.
     */
    private String productPrice;
    private String totalPrice;
    private String indate;
    private String description;
    private String productStatus;
    private String orderId;
    private String orderStatus;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}

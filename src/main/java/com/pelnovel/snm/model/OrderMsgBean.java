package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One prize order of the user. The exchange reply nests the order under "orderMsg". status is a
 * code that PrizeMineInfoActivity.getStatus turns into text.
 */
public class OrderMsgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String prizeName;
    private String imageUrl;
    private String goldNumber;
    private String status;
    private String rechargePhone;
    /** the exchange reply wraps the order in this field */
    private OrderMsgBean orderMsg;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGoldNumber() {
        return goldNumber;
    }

    public void setGoldNumber(String goldNumber) {
        this.goldNumber = goldNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRechargePhone() {
        return rechargePhone;
    }

    public void setRechargePhone(String rechargePhone) {
        this.rechargePhone = rechargePhone;
    }

    public OrderMsgBean getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(OrderMsgBean orderMsg) {
        this.orderMsg = orderMsg;
    }
}

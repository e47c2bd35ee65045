/*
 * Carries the order data for one Alipay purchase as plain serializable fields. Each field is
 * stored and returned by its own accessor, with no checks and no change to the text. Neither key
 * accessor undoes the reversal noted on the fields, so callers get the keys exactly in their
 * stored order.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Alipay order data for one purchase: keys, seller, partner, flow number and notify URL.
 */
public class Buy implements Serializable {

    /**
     * Kept at 1 because Java serialization checks this value when it reads a Buy back, and a
     * different value makes the read fail.
     */
    private static final long serialVersionUID = 1L;

    /** stored reversed */
    private String privateKey;
    /** stored reversed */
    private String publicKey;
    private String seller;
    private String partner;
    private String flowNo;
    private String notifyUrl;

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Returns the text exactly as stored, in the same reversed order as privateKey.
     */
    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}

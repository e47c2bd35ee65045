/*
 * Serializable bean for one user box: its id, display name, device id and the list of Product
 * entries ordered on it, all null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One box of the user with its ordered products.
 */
public class Stb implements Serializable {

    private static final long serialVersionUID = 1L;

    private String stbId;
    private String stbName;
    private String deviceId;
    /**
     * The getter returns the stored list as it is. A null here means no product list was set, so
     * callers must check it before iterating.
     */
    private ArrayList<Product> productList;

    public String getStbId() {
        return stbId;
    }

    public void setStbId(String stbId) {
        this.stbId = stbId;
    }

    public String getStbName() {
        return stbName;
    }

    public void setStbName(String stbName) {
        this.stbName = stbName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ArrayList<Product> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Product> productList) {
        this.productList = productList;
    }
}

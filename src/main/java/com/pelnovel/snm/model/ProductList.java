package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the productList of a product reply. The list is null until set.
 */
public class ProductList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Product> productList;

    public ArrayList<Product> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<Product> productList) {
        this.productList = productList;
    }
}

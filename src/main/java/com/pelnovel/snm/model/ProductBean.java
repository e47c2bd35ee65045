package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Holder for the product of a product detail reply.
 */
public class ProductBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Product product;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}

package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the categoryList of a category reply. The list is null until set.
 */
public class CategoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Category> categoryList;

    public ArrayList<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<Category> categoryList) {
        this.categoryList = categoryList;
    }
}

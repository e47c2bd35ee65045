/*
 * Describes one VOD category as plain serializable data. subCategoryList nests further Category
 * objects, so one instance can be the root of a tree of any depth. Fields are stored and returned
 * by their own accessors with no checks.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A VOD category with its optional sub-categories. displayMode is a number sent as text.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private String categoryId;
    private String categoryName;
    private String categoryCode;
    private String categoryPicUrl;
    private String displayMode;
    /**
     * The elements have this same type. The tree ends at any node whose list is null or empty, so
     * code that walks it has to handle both cases.
     */
    private ArrayList<Category> subCategoryList;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryPicUrl() {
        return categoryPicUrl;
    }

    public void setCategoryPicUrl(String categoryPicUrl) {
        this.categoryPicUrl = categoryPicUrl;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    /**
     * Stored as given. Nothing checks that the text is a number, so a caller's Integer.parseInt
     * can throw NumberFormatException, for example on null.
     */
    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Category> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(ArrayList<Category> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}

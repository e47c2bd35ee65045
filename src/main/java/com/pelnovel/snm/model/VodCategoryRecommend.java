/*
 * Holds one recommended category of on-demand content for a home screen: display settings, an icon
 * and the list of recommended items to show under it. It is a plain serializable bean, so all
 * fields are set and read through getters and setters and carry no checks or defaults beyond
 * Java's nulls and zeros.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VodCategoryRecommend implements Serializable {

    /**
     * Fixed at 1 so stored or passed instances keep deserializing while the field layout stays
     * compatible; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    /**
     * Kept as an int, while categoryDisplayMode below is a String, so the two are not
     * interchangeable without conversion.
     */
    private int displayMode;
    private String todayUpdate;
    private String iconUrl;
    private String categoryId;
    private String categoryCode;
    private String categoryDisplayMode;
    /**
     * The list is written out with this object, so every element must itself be serializable or
     * serializing the category fails.
     */
    private ArrayList<HomeRecommendedBean> recommendList;
    private int switchable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getTodayUpdate() {
        return todayUpdate;
    }

    public void setTodayUpdate(String todayUpdate) {
        this.todayUpdate = todayUpdate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryDisplayMode() {
        return categoryDisplayMode;
    }

    public void setCategoryDisplayMode(String categoryDisplayMode) {
        this.categoryDisplayMode = categoryDisplayMode;
    }

    public ArrayList<HomeRecommendedBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<HomeRecommendedBean> recommendList) {
        this.recommendList = recommendList;
    }

    public int getSwitchable() {
        return switchable;
    }

    public void setSwitchable(int switchable) {
        this.switchable = switchable;
    }

    @Override
    public String toString() {
        // Only the recommend list goes into the text; every other field is left out.
        return "HomeRecommendListBean [recommendColls=" + recommendList + "]";
    }

}

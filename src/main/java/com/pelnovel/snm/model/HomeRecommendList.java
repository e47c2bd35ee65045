package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 首页 推荐位列表 **/
public class HomeRecommendList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Serializing this list also serializes its elements, so VodCategoryRecommend must be
     * Serializable.
     */
    private ArrayList<VodCategoryRecommend> recoPositionList;

    /** Every recommended item of the page in one flat list (the shop's and business pages' banners). */
    private ArrayList<HomeRecommendedBean> recommendColls;

    public ArrayList<HomeRecommendedBean> getRecommendColls() {
        return recommendColls;
    }

    public ArrayList<VodCategoryRecommend> getRecoPositionList() {
        return recoPositionList;
    }

    public void setRecoPositionList(ArrayList<VodCategoryRecommend> recoPositionList) {
        this.recoPositionList = recoPositionList;
    }

}

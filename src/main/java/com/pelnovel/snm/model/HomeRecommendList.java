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

    public ArrayList<VodCategoryRecommend> getRecoPositionList() {
        return recoPositionList;
    }

    public void setRecoPositionList(ArrayList<VodCategoryRecommend> recoPositionList) {
        this.recoPositionList = recoPositionList;
    }

}

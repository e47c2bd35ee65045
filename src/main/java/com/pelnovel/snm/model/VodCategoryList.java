/*
 * Serializable holder for a list of VodCategoryRecommend entries, with a getter, a setter, and
 * constructors that either take the list or leave it null.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VodCategoryList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// 类别实体类列表
	private ArrayList<VodCategoryRecommend> categoryList;

	public ArrayList<VodCategoryRecommend> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<VodCategoryRecommend> categoryList) {
		this.categoryList = categoryList;
	}

	public VodCategoryList(ArrayList<VodCategoryRecommend> categoryList,
			ArrayList<HomeRecommendedBean> recommendList) {
		super();
		this.categoryList = categoryList;
	}

	public VodCategoryList() {

	}

	@Override
	public String toString() {
		// The output embeds the list's own toString, so what appears for each entry depends on
		// VodCategoryRecommend.toString.
		return "VodCategoryList [categoryList=" + categoryList + "]";
	}
	
	
}

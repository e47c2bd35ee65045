/*
 * Describes a column by a name string and a parameter string, together with its list of TagBean
 * entries.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 
 * 类描述 : 栏目信息实体
 * 
 */
public class Column implements Serializable {
	private static final long serialVersionUID = 1L;
	private String columnName;
	private String columnParam;

	/**
	 * Null until set; toString prints each TagBean through its own toString.
	 */
	private ArrayList<TagBean> tagList;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnParam() {
		return columnParam;
	}

	public void setColumnParam(String columnParam) {
		this.columnParam = columnParam;
	}

	public ArrayList<TagBean> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<TagBean> tagList) {
		this.tagList = tagList;
	}

	@Override
	public String toString() {
		return "Column [columnName=" + columnName + ", columnParam="
				+ columnParam + ", tagList=" + tagList + "]";
	}

}

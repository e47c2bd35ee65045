/*
 * Groups a named column and its parameter with the tags offered under it, as a plain getter/setter
 * bean with no defaults.
 */
package com.pelnovel.snm.model;

import java.util.ArrayList;

public class VodColumnTag{

	private String columnName;
	private String columnParam;
	/**
	 * Stays null until set; callers iterating it must handle that.
	 */
	private ArrayList<Tag> tagList;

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
    public ArrayList<Tag> getTagList() {
        return tagList;
    }
    public void setTagList(ArrayList<Tag> tagList) {
        this.tagList = tagList;
    }


}

/*
 * Wraps the list of column-tag groups so a response body can map onto a single object.
 */
package com.pelnovel.snm.model;

import java.util.ArrayList;

public class VodColumnTagList {
    private ArrayList<VodColumnTag> columnTagList;

    public ArrayList<VodColumnTag> getColumnTagList () {
        return columnTagList;
    }

    public void setColumnTagList (ArrayList<VodColumnTag> columnTagList) {
        this.columnTagList = columnTagList;
    }

}

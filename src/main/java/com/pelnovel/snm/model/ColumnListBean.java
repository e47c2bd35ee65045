package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for the columnList of a column reply. The list is null until set.
 */
public class ColumnListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Column> columnList;

    public ArrayList<Column> getColumnList() {
        return columnList;
    }

    public void setColumnList(ArrayList<Column> columnList) {
        this.columnList = columnList;
    }
}

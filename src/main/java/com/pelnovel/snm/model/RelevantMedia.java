/*
 * Serializable bean for one column of related media: the column's id and name and its list of
 * Media, all null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One column of related media under a media detail.
 */
public class RelevantMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnId;
    private String columnName;
    /**
     * The getter hands out this list itself, not a copy, so changes made through it show in the
     * bean.
     */
    private ArrayList<Media> media;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public ArrayList<Media> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<Media> media) {
        this.media = media;
    }
}

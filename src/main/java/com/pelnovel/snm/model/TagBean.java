/*
 * Serializable id and name pair for one tag of a column filter. Unlike Tag, it has only the
 * implicit empty constructor, so its values come only through setters.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One tag of a column filter.
 */
public class TagBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagId;
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}

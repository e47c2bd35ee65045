/*
 * Serializable id and name pair, built either empty for field-by-field filling or with both values
 * at once.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A tag (type, filter value or day tab): its id and name.
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagId;
    private String tagName;

    /**
     * Leaves both fields null; setters fill them afterwards.
     */
    public Tag() {
    }

    public Tag(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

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

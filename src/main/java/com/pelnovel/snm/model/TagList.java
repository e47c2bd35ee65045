/*
 * Wraps the typeTagList of Tag entries, stored and returned as the same reference with no copying.
 */
package com.pelnovel.snm.model;

import java.util.ArrayList;

public class TagList {
    private ArrayList<Tag> typeTagList;

    public ArrayList<Tag> getTypeTagList() {
        return typeTagList;
    }

    public void setTypeTagList(ArrayList<Tag> typeTagList) {
        this.typeTagList = typeTagList;
    }
}

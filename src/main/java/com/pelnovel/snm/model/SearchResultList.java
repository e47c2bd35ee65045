/*
 * Wraps the list of SearchMedia results; the setter stores and the getter returns the same list
 * reference.
 */
package com.pelnovel.snm.model;

import java.util.List;

public class SearchResultList {
    private List<SearchMedia> mediaList;

    public List<SearchMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<SearchMedia> mediaList) {
        this.mediaList = mediaList;
    }

}

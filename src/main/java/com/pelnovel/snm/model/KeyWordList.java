package com.pelnovel.snm.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holder for the search keywords of the keyword reply.
 */
public class KeyWordList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> keywordList;

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }
}

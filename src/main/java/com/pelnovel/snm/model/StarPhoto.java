/*
 * Serializable bean naming one star by id and display name. Both are text and null until set, and
 * the bean carries no album list of its own.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A star whose albums can be browsed.
 */
public class StarPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String starId;
    private String starName;

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getStarName() {
        return starName;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }
}

package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A group header of a box list: its title, and whether its boxes still wait for a reply (shown in the wait colour).
 */
public class GroupBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean isWait;

    public GroupBean(String name, boolean isWait) {
        this.name = name;
        this.isWait = isWait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isWait() {
        return isWait;
    }

    public void setWait(boolean wait) {
        this.isWait = wait;
    }
}

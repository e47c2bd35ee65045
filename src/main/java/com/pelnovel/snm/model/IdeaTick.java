/*
 * Serializable bean that pairs a feedback title with its content; both are null until their
 * setters run, and neither setter checks its input.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One feedback entry of the user: its title and content.
 */
public class IdeaTick implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Holds one user comment as plain serializable data. Every field is stored and returned by its own
 * accessor with no checks, so any text field can be null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One user comment. likeCount is a number sent as text. choice is the local "liked" state.
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commentId;
    private String content;
    private String likeCount;
    private String userName;
    private String userportrait;
    /**
     * isChoice is a primitive, so it starts false. Its accessors are isChoice() and setChoice(),
     * whose names drop the field's "is".
     */
    private boolean isChoice;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Stored as given. Changing the count means parsing this text, adjusting the number and
     * writing the new text back, and nothing in this class does that.
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserportrait() {
        return userportrait;
    }

    /**
     * Stored and returned as given, with no format check.
     */
    public void setUserportrait(String userportrait) {
        this.userportrait = userportrait;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        this.isChoice = choice;
    }
}

package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Body of a reservation reply: the id of the new follower record, used to cancel it.
 */
public class FollowerId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String followerId;

    public String getFollowerId() {
        return followerId;
    }

    public void setFollowerId(String followerId) {
        this.followerId = followerId;
    }
}

/*
 * Serializable bean holding one text field, the send time from a reply, which is null until set.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * Body of a send-message reply.
 */
public class Send implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sendTime;

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}

package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * A push message: title, text and payload. MessageActivity reads it from the message content as JSON.
 */
public class PushParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private PayLoad payload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PayLoad getPayload() {
        return payload;
    }

    public void setPayload(PayLoad payload) {
        this.payload = payload;
    }
}

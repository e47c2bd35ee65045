package com.pelnovel.network;

/** The header of the app server's envelope: rc 0 means success, rm says why otherwise. */
public class ResponseHeader {
    private int rc;
    private String rm;

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }
}

package com.pelnovel.network;

/**
 * One reply of the app server: the header of the envelope
 * {"response":{"header":{"rc":…,"rm":…},"body":…}} and its body, already turned into the class the
 * caller asked for.
 */
public class HooHttpResponse {
    private ResponseHeader header;
    private Object body;

    public HooHttpResponse(ResponseHeader header, Object body) {
        this.header = header;
        this.body = body;
    }

    public ResponseHeader getHeader() {
        return header;
    }

    public Object getBody() {
        return body;
    }
}

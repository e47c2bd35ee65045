/*
 * Adapts the async HTTP client's callbacks to an optional OnHttpResponseListener. Start, progress
 * and finish pass straight through, and a successful HTTP reply is parsed into a HooHttpResponse
 * before onSuccess. Transport failures go to onError. With no listener set every callback is
 * dropped, so it must be set before the request is sent.
 */
package com.pelnovel.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Reads the app server's envelope {"response":{"header":{"rc":…,"rm":…},"body":…}} and hands it
 * to the listener, with the body turned into T (String.class keeps the body's raw JSON). A reply
 * that is not the envelope goes to onError with the HTTP status.
 */
public class ResponseHandler<T> extends AsyncHttpResponseHandler {
    private final Class<T> clazz;
    private OnHttpResponseListener listener;

    public ResponseHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    public void setOnHttpResponseListener(OnHttpResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) listener.onStart();
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // The byte counts are cast to int, so sizes above Integer.MAX_VALUE wrap to negative
        // values.
        if (listener != null) listener.onProgress((int) bytesWritten, (int) totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The bytes are decoded with the platform default charset. An empty reply becomes "",
        // which fails the parse below and goes to onError.
        String content = responseBody == null ? "" : new String(responseBody);
        HooHttpResponse resp;
        try {
            // A reply without a "response" object leaves response null, so the next get throws a
            // NullPointerException that is caught below.
            JsonObject response = JsonParser.parseString(content).getAsJsonObject().getAsJsonObject("response");
            Gson gson = new Gson();
            ResponseHeader header = gson.fromJson(response.get("header"), ResponseHeader.class);
            JsonElement body = response.get("body");
            Object value = null;
            // A missing or JSON-null body leaves the value null, so listeners must check getBody
            // before using it.
            if (body != null && !body.isJsonNull()) {
                value = clazz == String.class ? body.toString() : gson.fromJson(body, clazz);
            }
            resp = new HooHttpResponse(header, value);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(statusCode, e, content);
            return;
        }
        if (listener != null) listener.onSuccess(resp);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (listener != null) listener.onError(statusCode, error, responseBody == null ? null : new String(responseBody));
    }

    @Override
    public void onFinish() {
        if (listener != null) listener.onEnd();
    }
}

/*
 * Callbacks for one HTTP request: start, progress counts, an error with status code and body text
 * or a HooHttpResponse on success, and end.
 */
package com.pelnovel.network;

public interface OnHttpResponseListener {
    void onStart();

    void onProgress(int bytesWritten, int totalSize);

    void onError(int statusCode, Throwable error, String content);

    void onSuccess(HooHttpResponse resp);

    void onEnd();
}

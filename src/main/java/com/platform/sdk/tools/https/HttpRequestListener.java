package com.platform.sdk.tools.https;

/**
 * Told the outcome of an HttpRequest, on the main thread.
 */
public interface HttpRequestListener {
    void onResult(HttpResult result);
}

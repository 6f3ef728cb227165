package com.branefen.http;

/**
 * The answer to an HttpClient call, given on the main thread: code 0 with the body when the
 * server answered, else a non-zero code with the error.
 */
public interface HttpCallback {
    void onResponse(int code, String body);
}

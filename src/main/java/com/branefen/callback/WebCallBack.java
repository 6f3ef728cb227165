package com.branefen.callback;

/**
 * Told when the user centre's web page is closed (0).
 */
public interface WebCallBack {
    void callback(int code);
}

package com.branefen.callback;

/**
 * Told the outcome of GamePlatform.openBind: 0 bound (or no need), -1 no user, -2 cancelled.
 */
public interface BindCallBack {
    void callback(int code, String msg);
}

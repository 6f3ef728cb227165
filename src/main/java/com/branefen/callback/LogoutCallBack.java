/*
 * Callback with no arguments; the receiver learns only that it fired.
 */
package com.branefen.callback;

public interface LogoutCallBack {
    void callback();
}

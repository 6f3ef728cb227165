/*
 * Stand-in for the Facebook SDK (facebook-core): told the outcome of a login or a share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

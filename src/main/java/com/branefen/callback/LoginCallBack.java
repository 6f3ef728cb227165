package com.branefen.callback;

import com.branefen.bean.UserInfo;

/**
 * Told the outcome of GamePlatform.login: 0 with the way of login and the user, or -2 on cancel.
 */
public interface LoginCallBack {
    void callback(int code, String msg, String loginWay, UserInfo user);
}

package com.branefen.callback;

import com.branefen.bean.PayInfo;

/**
 * Told the outcome of GamePlatform.pay: 0 paid, 2 failed.
 */
public interface PayCallBack {
    void callBack(int code, PayInfo payInfo);
}

package com.google.android.gms.auth.api.bean;

/**
 * The outcome of a Google sign-in: a GoogleLoginSDK code, its message, the account and its id
 * token.
 */
public class GoogleLoginResult {

    private int code;
    private String message;
    private String account;
    private String token;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

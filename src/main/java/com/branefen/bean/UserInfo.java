package com.branefen.bean;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * An account of the platform, as used on this device. Type: 1 guest, 2 Facebook, 3 Google,
 * 4 account. The bound account types are kept as JSON text, e.g. ["FB","GOOGLE"].
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String passWord;
    private String cookie;
    private String token;
    private int isBind;
    private int type;
    private String lastTime;
    private String bindSSonType = "[]";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    /** The bound account types; empty when there are none or the text isn't a JSON array. */
    public JSONArray getBindSSonType() {
        try {
            return new JSONArray(bindSSonType);
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    public void setBindSSonType(String bindSSonType) {
        this.bindSSonType = bindSSonType;
    }
}

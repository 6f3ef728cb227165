package com.branefen.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account server's reply: errornu (0 ok) and errordesc, and for a login the account's
 * username, password (a new guest's), cookie, token, whether it is bound (bindSsos) and to which
 * accounts (bindSSosType, e.g. ["FB","GOOGLE","PLATFORM"]).
 */
public class Ret {

    private int errornu = -1;
    private String errordesc = "";
    private String username = "";
    private String password = "";
    private String cookie = "";
    private String token = "";
    private int bindSsos;
    private JSONArray bindSSosType = new JSONArray();

    /** A reply that is missing or not JSON gives errornu -1. */
    public static Ret getRet(String json) {
        Ret ret = new Ret();
        try {
            JSONObject object = new JSONObject(json);
            ret.errornu = object.optInt("errornu", -1);
            ret.errordesc = object.optString("errordesc");
            ret.username = object.optString("username");
            ret.password = object.optString("password");
            ret.cookie = object.optString("cookie");
            ret.token = object.optString("token");
            ret.bindSsos = object.optInt("bindSsos");
            JSONArray types = object.optJSONArray("bindSSosType");
            if (types != null) {
                ret.bindSSosType = types;
            }
        } catch (Exception e) {
            ret.errordesc = String.valueOf(json);
        }
        return ret;
    }

    public int getErrornu() {
        return errornu;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getCookie() {
        return cookie;
    }

    public String getToken() {
        return token;
    }

    public int getBindSsos() {
        return bindSsos;
    }

    public JSONArray getBindSSosType() {
        return bindSSosType;
    }
}

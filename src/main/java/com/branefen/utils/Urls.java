/*
 * Holds base addresses and relative endpoint paths for the SDK's server calls, all as mutable
 * static strings; several names share the same sdklogin path.
 */
package com.branefen.utils;

/**
 * 说明：配置URL
 */
public class Urls {


    public static String BASE_LOGIN_URL = "https://sdk-api.example/sdk/";
    public static String WEB_BASE_LOGIN_URL = "https://sdk-web.example/user/";

    public static String getTime = "gettime";
    public static String sdkLogin = "sdklogin";
    public static String guestLogin = "guestuser";
    public static String userCenter = "sdklogin";
    public static String user_agree = "help/getagreeversion";
    public static String binduser = "bindaccount";
    public static String forgetpasswd = "forgetpasswd/";
    public static String userUpgrade = "sdklogin";
    /**
     * Carries a %s placeholder, to be filled String.format-style.
     */
    public static String googlePay = "sdkexchange/google/%s/android";
    public static String createorder = "createorder";

}

package com.platform.sdk.tools.https;

/**
 * The outcome of an HttpRequest: code 0 with the body in obj, or 1 with msg; what is the number
 * the request was given.
 */
public class HttpResult {
    public int code;
    public String msg;
    public Object obj;
    public int what;
}

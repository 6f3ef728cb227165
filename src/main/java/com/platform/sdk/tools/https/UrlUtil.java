/*
 * String helpers for request URLs: appending a query string, normalizing a URL to scheme, host and
 * path, reading one parameter out of a query string, and encoding an HttpRequestParamManager as a
 * form string or a flat JSON object. The form and JSON encoders walk entries in index order and
 * return "" for a null or empty manager.
 */
package com.platform.sdk.tools.https;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * http请求URL封装
 */

public class UrlUtil {
    public static final String CHARSET_GBK = "GBK";
    public static final String CHARSET_UTF8 = "UTF-8";

    public static String constructUrl(String url, String parameterString) {
        // Null or empty parameters leave the URL untouched.
        if (parameterString == null || parameterString.equals("")) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // An existing query gets &, otherwise ?: "h/p?x=1" plus "y=2" gives "h/p?x=1&y=2", and
        // "h/p" gives "h/p?y=2".
        if (url.indexOf("?") != -1) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append(parameterString);
        return sb.toString();
    }

    @SuppressLint("DefaultLocale")
    public static String formatRequestURL(String url) {
        String t = url;
        // 去除?后面的值
        int i = t.indexOf("?");
        if (-1 != i) {
            t = t.substring(0, i);
        }
        // 端口
        i = t.indexOf("/", 8);
        // The search from index 8 skips the scheme's double slash, so i marks the first path slash
        // or, with no path, the end.
        if (-1 == i) {
            i = t.length();
        }
        // Only scheme, host and port are lowercased; the path keeps its case.
        String segment = t.substring(0, i).toLowerCase();
        int j = segment.indexOf(":", 8);
        if (-1 != j) {
            if (segment.startsWith("http://") && segment.endsWith(":80")) {
                segment = segment.substring(0, j);
            } else if (segment.startsWith("https://") && segment.endsWith(":443")) {
                segment = segment.substring(0, j);
            }
        }
        t = segment + t.substring(i);
        return t;
    }

    public static String getParameter(String url, String name) {
        String v = null;
        String[] par = url.split("&");
        for (String s : par) {
            // Expects a query string split on "&". Returns the text between the first and second
            // "=" of the first match ("" when it has none), or null when none matches.
            if (s.startsWith(name + "=")) {
                v = s.split("=", -1)[1].trim();
                break;
            }
        }
        return v;
    }

    /**
     * 参数转换为字符串
     */
    public static String parameters2String(HttpRequestParamManager params) {
        return parameters2String(params, CHARSET_UTF8);
    }

    /**
     * 参数转换为字符串，支持自定义字符编码
     */
    public static String parameters2String(HttpRequestParamManager params,
                                           String charsetName) {
        StringBuilder sb = null;
        StringBuilder parameter = null;
        try {
            if (params != null) {
                int size = params.size();
                if (size > 0) {
                    parameter = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        HttpRequestParam rp = params.getParam(i);
                        String key = rp.getKey();
                        String value = rp.getValue();
                        // A null value is encoded as an empty string, giving key=.
                        if (value == null) {
                            value = "";
                        }
                        // Each pair is followed by &, and the last one is cut off below; entries
                        // a=1 and b="x y" give "a=1&b=x+y".
                        parameter.append(URLEncoder.encode(key, charsetName))
                                .append("=")
                                .append(URLEncoder.encode(value, charsetName))
                                .append("&");
                    }
                }
            }
            if (parameter != null) {
                sb = new StringBuilder();
                int index = parameter.toString().lastIndexOf("&");
                sb.append(parameter.toString().substring(0, index));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name lands here, and the method then returns "".
            e.printStackTrace();
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * 参数转换为json
     */
    public static String parametersTojson(HttpRequestParamManager params) {
        StringBuilder sb = null;
        StringBuilder parameter = null;
        try {
            if (params != null) {
                int size = params.size();
                if (size > 0) {
                    parameter = new StringBuilder();
                    parameter.append("{");
                    for (int i = 0; i < size; i++) {
                        HttpRequestParam rp = params.getParam(i);
                        String key = rp.getKey();
                        String value = rp.getValue();
                        if (value == null) {
                            value = "";
                        }
                        // Every value becomes a JSON string, quoted and escaped.
                        parameter.append(JSONObject.quote(key)).append(":")
                                .append(JSONObject.quote(value)).append(",");
                    }
                }
            }
            if (parameter != null) {
                sb = new StringBuilder();
                // The trailing comma is removed before the closing brace, so a=1 and b=2 give
                // {"a":"1","b":"2"}.
                int index = parameter.toString().lastIndexOf(",");
                sb.append(parameter.toString().substring(0, index));
                sb.append("}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb == null ? "" : sb.toString();
    }
}

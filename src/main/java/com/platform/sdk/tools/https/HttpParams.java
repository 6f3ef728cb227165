/*
 * HashMap of string request parameters that stores null values as "" and can serialize itself as a
 * URL-encoded query string.
 */
package com.platform.sdk.tools.https;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HttpParams extends HashMap<String, String>{
	private static final long serialVersionUID = -8740995956517402438L;
	
	/**
	 * 添加签名参数
	 * @param key String
	 * @param value String
	 */
	public void  addSign( String key, String value) {
		put(key, value);
	}

	@Override
	public String put(String key, String value) {
		// Mapping null to "" keeps null values out of toUrlString and the BTTools signing helpers.
		return super.put(key, (null == value) ? "" : value);
	}
	
	/**
	 * 将HttpParams序列化为适用于HTTP GET方式的字符串
	 * 
	 * @return 无参数时返回null
	 */
	public String toUrlString() {
		StringBuilder sb = null;
		if (size() > 0) {
			sb = new StringBuilder();
			Set<String> keys = keySet();
			// Pairs follow HashMap iteration order, not insertion order; the one-argument
			// URLEncoder.encode uses the platform default charset.
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				String value = get(key);
				sb.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value));

				if (i.hasNext()) {
					sb.append("&");
				}
			}
		}

		// An empty map gives null, not an empty string.
		return (sb == null) ? null : sb.toString();
	}
	
}

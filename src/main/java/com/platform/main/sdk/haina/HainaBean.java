/*
 * Holds one tracking record as it passes between the in-memory queue, the databases and the
 * upload; id stays 0 until it is set from a stored row.
 */
package com.platform.main.sdk.haina;

import java.io.Serializable;

public class HainaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String timestamp;
	private String url;
	private String appid;
	private String content;
	private String sign;
	public String getAppid() {
		return appid;
	}
	public String getContent() {
		return content;
	}
	public int getId() {
		return id;
	}
	public String getSign() {
		return sign;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getUrl() {
		return url;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		// Prints each field in brackets in the order id, timestamp, url, appid, content, sign,
		// with unset strings shown as null, e.g. [0][null][null][null][null][null].
		String str = "";
		str += "[" + getId() + "]";
		str += "[" + getTimestamp() + "]";
		str += "[" + getUrl() + "]";
		str += "[" + getAppid() + "]";
		str += "[" + getContent() + "]";
		str += "[" + getSign() + "]";
		return str;
	}
	
	
}

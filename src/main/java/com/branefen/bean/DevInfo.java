/*
 * Plain holder of settings the game passes in. Each string starts as "", so a getter gives null
 * only if its setter was given null.
 */
package com.branefen.bean;

/**
 * What the game tells the platform of itself in GamePlatform.initSDK.
 */
public class DevInfo {

    /**
     * Default of "", not null, for any field the game never sets.
     */
    private String appId = "";
    private String appKey = "";
    /**
     * False unless setDebug(true) is called.
     */
    private boolean debug;
    private String wxAppId = "";
    private String mediaId = "";
    private String channel = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

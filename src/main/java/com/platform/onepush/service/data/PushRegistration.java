/*
 * Connection and identity data for one remote-push registration. It can be saved to and loaded
 * from the "OnePush" preferences, copied field by field, and serialized by toString into a
 * timestamped, signed JSON payload. receivedId and pushState are one-shot: toString sends each one
 * only when set and then resets it, so the next payload omits it.
 */
package com.platform.onepush.service.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.platform.onepush.service.util.DeviceInfo;

import org.json.JSONObject;

/**
 * registration
 */

public class PushRegistration {

    private String ip;
    private int port;
    private String groupName;
    private String platform;
    private String serverId;
    private String processId;
    private String uuid;
    private String type;

    /**
     * Sent once by toString and then cleared to "".
     */
    private String receivedId;

    //推送状态
    private int pushState;

    public String getIp() {
        return ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void saveToPrefs(Context context) {
        // receivedId and pushState are not saved.
        SharedPreferences pref = context.getSharedPreferences("OnePush", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ip", getIp());
        editor.putInt("port", getPort());
        editor.putString("gn", getGroupName());
        editor.putString("platform", getPlatform());
        editor.putString("serverid", getServerId());
        editor.putString("uuid", getUuid());
        editor.putString("pid", getProcessId());
        editor.putString("type", getType());
        // commit writes synchronously, so the values are on disk when this returns.
        editor.commit();
    }

    /**
     * Like saveToPrefs, this skips receivedId and pushState.
     */
    public void copyFrom(PushRegistration registration) {
        setIp(registration.getIp());
        setPort(registration.getPort());
        setGroupName(registration.getGroupName());
        setPlatform(registration.getPlatform());
        setServerId(registration.getServerId());
        setUuid(registration.getUuid());
        setProcessId(registration.getProcessId());
        setType(registration.getType());
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * A missing key loads as "" for strings and 0 for port, so a fresh install yields an empty
     * registration rather than nulls.
     */
    public void loadFromPrefs(Context context) {
        SharedPreferences pref = context.getSharedPreferences("OnePush", Context.MODE_PRIVATE);
        setIp(pref.getString("ip", ""));
        setPort(pref.getInt("port", 0));
        setGroupName(pref.getString("gn", ""));
        setPlatform(pref.getString("platform", ""));
        setServerId(pref.getString("serverid", ""));
        setUuid(pref.getString("uuid", ""));
        setProcessId(pref.getString("pid", ""));
        setType(pref.getString("type", ""));
    }

    public void setGroupName(String gn) {
        this.groupName = gn;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setPlatform(String platform) {
        this.platform= platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setReceivedId(String receivedID){this.receivedId = receivedID;}

    public String getReceivedId(){return receivedId;}

    public int getPushState(){
        return pushState;
    }

    public void setPushState(int pushState){
        this.pushState = pushState;
    }

    @Override
    public synchronized String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("gn", getGroupName());
            obj.put("serverid", getServerId());
            obj.put("platform", getPlatform());
            // The same "android" constant starts the signed string below.
            obj.put("os", "android");
            obj.put("pid", getProcessId());
            obj.put("uuid", getUuid());
            obj.put("type", getType());
            // A null or empty receivedId is left out.
            if (!TextUtils.isEmpty(getReceivedId())){
                obj.put("receivedid",getReceivedId());
                setReceivedId("");
            }
            obj.put("deviceBrand", DeviceInfo.getBrand());
            obj.put("deviceModel", DeviceInfo.getModel());
            obj.put("systemVersion",DeviceInfo.getSystemVersion());
            // Only a positive state is sent and then reset to 0. Zero or negative values are
            // omitted.
            if(getPushState()>0){
                obj.put("pushstate",getPushState());
                setPushState(0);
            }
            // A literal of its own, holding the same value as OnePushSDK.VERSION.
            obj.put("version", "1.0.8");

            // Whole seconds. For example, 12345678 ms gives "12345".
            String ts = (System.currentTimeMillis() / 1000) + "";
            obj.put("timestamp", ts);
            // Signs "android#gn#platform#ts". For example, gn "g1", platform "p" and ts "12345"
            // give "android#g1#p#12345", and the same ts is sent in timestamp.
            obj.put("sign", DeviceInfo.sign("android" + "#" + getGroupName() + "#"
                                                     + getPlatform() + "#" + ts));

        } catch (Exception e) {
            // On failure, the fields put so far are still returned, and one-shot fields already
            // written stay cleared.
            e.printStackTrace();
        }
        return obj.toString();
    }

}

/*
 * A plain holder for one scheduled local notification: its key, message, time, repeat interval,
 * sound and an optional Runnable. LocalPushDatabase stores only key, time, message and interval,
 * so pushes loaded back from it have no sound or action.
 */
package com.platform.onepush.service.data;

public class LocalPush {
    //key
    private String key;
    //推送信息
    private String message;
    //推送的时间
    private long time;
    //轮训时的间隔
    private int repeatInterval;
    //自定义的通知音效
    private String sound;
    //回调方法
    private Runnable action;

    public String getKey() {
        return key;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public Runnable getAction(){
        return action;
    }

    public String getSound(){
        return sound;
    }

    @Override
    public String toString() {
        // Produces "key|time|message|interval", for example "k1|5000|Hi|0". Sound and action are
        // left out.
        String log = getKey() + "|" + getTime();
        log += "|"+ getMessage();
        log += "|"+ getRepeatInterval();
        return  log;
    }
}

package com.platform.main.sdk.scene;

import android.app.Activity;

import com.platform.unitils.VideoPlayer;

import java.util.LinkedList;

import newsdk.base.BaseSdk;
import newsdk.base.InterfaceSDK;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the logo videos one after another ("logos", paths as VideoPlayer takes them, or one
 * "path"), then tells the engine kShowLogoFinish. While it shows, BaseSdk.endPlay hands it each
 * video's end: a finished video goes on to the next, a failed one ends the logos.
 */
public class BTShowLogo {

    public boolean isShowing;

    private final Activity activity;
    private final LinkedList<String> logos = new LinkedList<>();

    public BTShowLogo(Activity activity) {
        this.activity = activity;
    }

    /** With parameters, starts the logos they list; without, plays the next one. */
    public void showLogoView(JSONObject params) {
        if (params != null) {
            logos.clear();
            JSONArray list = params.optJSONArray("logos");
            for (int i = 0; list != null && i < list.length(); i++) {
                logos.add(list.optString(i));
            }
            if (list == null && params.has("path")) {
                logos.add(params.optString("path"));
            }
        }
        if (logos.isEmpty()) {
            logoFinishCallBack();
            return;
        }
        isShowing = true;
        try {
            VideoPlayer.getInstacne(activity).playVideo(new JSONObject().put("path", logos.poll()), BaseSdk.instances);
        } catch (JSONException e) {
            logoFinishCallBack();
        }
    }

    public void logoFinishCallBack() {
        isShowing = false;
        logos.clear();
        JSONObject finished = new JSONObject();
        try {
            finished.put("ActionType", InterfaceSDK.kShowLogoFinish);
            finished.put("errornu", InterfaceSDK.SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", finished);
    }
}

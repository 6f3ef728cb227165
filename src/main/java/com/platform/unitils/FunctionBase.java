package com.platform.unitils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the features that show their views over the game (the web view, the video player, the
 * image tools).
 */
public class FunctionBase {

    protected Activity activity;

    public FunctionBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * The decor view if it is a FrameLayout, else its last FrameLayout child; null when there is
     * none.
     */
    public FrameLayout getRootView() {
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            return (FrameLayout) decorView;
        }
        if (decorView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) decorView;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (group.getChildAt(i) instanceof FrameLayout) {
                    return (FrameLayout) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    public boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }
}

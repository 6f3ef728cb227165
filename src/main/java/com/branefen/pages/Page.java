/*
 * Base class for the SDK's screens, which share one activity: each page inflates its own root view
 * and swaps it into the activity with setContentView when shown. Pages form a back chain through
 * prevPage. start shows a page and records it as PlatformActivity.currentPage. forward shows the
 * previous page again if it was shown before, passes it an action code and bundle through
 * onForward and makes it current, or finishes the activity when there is no previous page. The
 * constructor measures the screen into static fields and then calls onCreate, where subclasses
 * inflate their layout.
 */
package com.branefen.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.activity.PlatformActivity;
import com.branefen.http.HttpClient;
import com.branefen.utils.Utils;

@SuppressLint("NewApi")
public class Page implements View.OnClickListener {

    /**
     * Screen size in pixels, shared by all pages and measured by the first page constructed; -1
     * means not yet measured.
     */
    public static int screenHeight = -1;
    public static int screenWidth = -1;
    /**
     * Static, so every page posts to the same Handler, bound to the looper of the thread that
     * creates the first page. It is created in onCreate, so subclasses must call super.onCreate
     * before posting.
     */
    protected static Handler handler;
    protected Activity activity;
    protected ViewGroup rootView;
    protected Page prevPage;
    protected Bundle parameter;
    protected LayoutInflater inflater;
    protected boolean isShow;
    private Dialog loadingDialog;

    public Page(Activity activity) {
        this(activity, null);
    }

    public Page(Activity activity, Page prevPage) {
        this(activity, prevPage, null);
    }

    public Page(Activity activity, Page prevPage, Bundle parameter) {
        this.activity = activity;
        if (prevPage != null) {
            this.prevPage = prevPage;
        }
        this.parameter = parameter;
        inflater = LayoutInflater.from(activity);
        if (screenWidth == -1 || Page.screenHeight == 1) {
            final DisplayMetrics normalMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(normalMetrics);

            //realMetrics用于获取虚拟按键
            final DisplayMetrics realMetrics = new DisplayMetrics();
            try {
                // getRealMetrics includes the navigation bar area; if it throws, the smaller size
                // from getMetrics is used instead.
                display.getRealMetrics(realMetrics);
                screenHeight = realMetrics.heightPixels;
                screenWidth = realMetrics.widthPixels;

            } catch (Exception e) {
                screenHeight = normalMetrics.heightPixels;
                screenWidth = normalMetrics.widthPixels;

            }

        }
        // onCreate runs inside this constructor, before a subclass's own field initializers, so a
        // subclass field that is set in onCreate and also given an initializer would be
        // overwritten afterwards.
        onCreate();
    }

    /**
     * Does nothing when no dialog is open, and the field is cleared, so repeated calls such as the
     * timeout close posted by showLoading cancel the same dialog at most once.
     */
    protected void closeLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resources are looked up by name through Utils.findResID with the given resource type, so
     * pages refer to layouts, ids and strings by name rather than by generated constants.
     */
    protected int findAnimID(String resourceName) {
        return Utils.findResID(activity, resourceName, "anim");
    }

    public int findColorID(String resourceName) {
        return Utils.findResID(activity, resourceName, "color");
    }

    public int findDrawableID(String resourceName) {
        return Utils.findResID(activity, resourceName, "drawable");
    }

    protected int findID(String resourceName) {
        return Utils.findResID(activity, resourceName, "id");
    }

    protected int findLayoutID(String resourceName) {
        return Utils.findResID(activity, resourceName, "layout");
    }

    protected int findStringID(String resourceName) {
        return Utils.findResID(activity, resourceName, "string");
    }

    protected int findStyleID(String resourceName) {
        return Utils.findResID(activity, resourceName, "style");
    }

    /**
     * Needs initView to have set rootView first.
     */
    public View findViewById(String resourceName) {
        return rootView.findViewById(findID(resourceName));
    }

    public void forward() {
        forward(0, null);
    }

    public void forward(int action) {
        forward(action, null);
    }

    /**
     * Only a previous page that has already been shown has its view put back, but the action and
     * data reach its onForward either way. Example: LoginSuccessPage forwarding 5 to a shown
     * LoginMainPage re-displays the chooser and then runs its action 5 handling.
     */
    public void forward(int action, Bundle data) {
        if (prevPage != null) {
            if (prevPage != null && prevPage.isShow) {
                prevPage.show();
            }
            prevPage.onForward(action, data);
            PlatformActivity.currentPage = prevPage;
        } else {
            activity.finish();
        }

    }

    public Activity getContext() {
        return activity;
    }

    protected Bundle getParameter() {
        return parameter;
    }

    public Page getPrevPage() {
        return prevPage;
    }

    public String getString(String key) {
        return activity.getString(findStringID(key));
    }

    /**
     * API 12 to 18 get hide-navigation plus fullscreen; API 19 and later also get the layout flags
     * and immersive mode.
     */
    protected void hideBottomUIMenu(Window window) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    protected void hideMainView() {
        rootView.setVisibility(View.GONE);
    }

    protected void initView(int layoutID) {
        // Inflated without a parent, so the view only joins a hierarchy when show sets it as the
        // activity content.
        rootView = (ViewGroup) inflater.inflate(layoutID, null);
    }

    /**
     * A failed lookup or inflation is only logged and leaves rootView unset; show then does
     * nothing, while findViewById would throw.
     */
    protected void initView(String layoutName) {
        try {
            initView(findLayoutID(layoutName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initWindow() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // -1 is MATCH_PARENT, so the activity window fills the screen in both directions.
        p.height = -1;
        p.width = -1;
        window.setAttributes(p);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
    }

    protected void onClose() {
        activity.finish();
    }

    protected void onCreate() {
        if (handler == null) {
            handler = new Handler();
        }
    }

    public void onForward(int action, Bundle data) {
    }


    public void setPrevPage(Page prevPage) {
        this.prevPage = prevPage;
    }

    /**
     * A page whose view was never inflated is neither shown nor marked as shown. The window is
     * made full-screen again after each content swap.
     */
    public void show() {
        if (rootView != null) {
            isShow = true;
            hideBottomUIMenu(activity.getWindow());
            activity.setContentView(rootView);
            initWindow();
        }
    }


    protected void showLoading() {
        showLoading("");
    }

    /**
     * Adds a close after timeOut milliseconds on top of the standard close at
     * HttpClient.NET_TIMEOUT, so whichever comes first ends the dialog.
     */
    protected void showLoading(int timeOut) { //加载框显示时长
        showLoading("");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLoading();
            }
        }, timeOut);
    }

    protected void showLoading(String info) {
        View progress = inflater.inflate(findLayoutID("gamesdk_toast_style"), null);
        ImageView vDialogLoading = (ImageView) progress.findViewById(findID("gamesdk_dialog_loading"));
        TextView vTip = (TextView) progress.findViewById(findID("gamesdk_toast_text"));
        vDialogLoading.setVisibility(View.VISIBLE);
        RotateAnimation anim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(2000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(-1);
        vDialogLoading.startAnimation(anim);

        if (info != null) {
            vTip.setText(info);
        }
        // The dialog is 45% of the screen width and pinned to the left, then offset by half the
        // leftover width to centre it; on a 1080-pixel-wide screen the width is 486 and x is 297.
        loadingDialog = new Dialog(activity, findStyleID("gamesdk_dialog_style"));
        loadingDialog.setContentView(progress);
        loadingDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams neededParams = loadingDialog.getWindow().getAttributes();
        neededParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        neededParams.width = (int) (screenWidth * 0.45f);
        loadingDialog.getWindow().setGravity(Gravity.LEFT | Gravity.CENTER);
        neededParams.x = (screenWidth - neededParams.width) / 2;
        loadingDialog.getWindow().setAttributes(neededParams);
        loadingDialog.show();

        // Closes the dialog after the network timeout even if the request callback never calls
        // closeLoading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLoading();
            }
        }, HttpClient.NET_TIMEOUT);


    }

    protected void showMainView() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page and then makes it the page PlatformActivity tracks as current.
     */
    public void start() {
        show();
        PlatformActivity.currentPage = this;
    }

}

/*
 * Shows one floating WebView panel over the host activity's root view, sized and placed from a
 * JSON request, and reports its lifecycle to native code as JSON messages. openCustomWebView
 * checks the request and calls createFloatView, which inflates the layout, attaches it, configures
 * and loads the page, and installs the URL-routing client and the shared chrome client.
 * isOpenBrowser keeps one panel open at a time, and closeCustomWebView clears it again after
 * removing the views. The host activity must forward onActivityResult, onPause and onResume so
 * that image-picker results reach the page and the WebView follows the activity lifecycle.
 */
package com.platform.unitils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import newsdk.base.InterfaceSDK;
import newsdk.base.PlatformUtil;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerBrowser extends FunctionBase {

    /**
     * Single shared instance; getInstacne rebinds its activity on every call, so later work uses
     * the most recent activity.
     */
    private static InnerBrowser _instance;
    /**
     * One request code serves both file-chooser paths, so onActivityResult cannot tell them apart
     * and uses whichever callback is pending.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Pending callbacks from the older and newer file-chooser entry points; each is answered once
     * in onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mValueCallback;
    private LinearLayout mFloatLayout;
    private WebView syswv;
    private ImageView webview_close_imageview, webborderImageView;
    private FrameLayout rootView = null;
    /**
     * Nonzero means that a close started from inside the panel (close button or a close=1 URL)
     * also finishes the host activity; set only by openCustomWebView.
     */
    public int exclusive = 0;
    /**
     * Guards against opening a second panel; set before createFloatView runs and cleared only by
     * closeCustomWebView.
     */
    private boolean isOpenBrowser = false;

    public InnerBrowser(Activity activity) {
        super(activity);
    }

    public static InnerBrowser getInstacne(Activity activity) {

        if (null == _instance) {

            _instance = new InnerBrowser(activity);
        }
        _instance.activity = activity;
        return _instance;
    }

    /**
     * Builds and shows the panel; widths, heights and offsets are raw pixels, anchored at the
     * parent's top-left corner.
     */
    @SuppressLint("NewApi")
    private void createFloatView(String url, int webW, int webH, int webPx, int webPy, String showCloseBtn, String showBg) {

        mFloatLayout = (LinearLayout) activity.getLayoutInflater().inflate(
                PlatformUtil.getRes(activity, "systemweb", "layout"), null);

        // Full-screen video container inside the same layout, hidden until the chrome client shows
        // a custom view in it.
        videoFull = (FrameLayout) mFloatLayout.findViewById(PlatformUtil
                .getRes(activity, "btwebview_video_full", "id"));
        videoFull.setVisibility(FrameLayout.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(webW, webH);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = webPx;
        params.topMargin = webPy;
        mFloatLayout.setLayoutParams(params);

        // The layout is attached before its children are looked up; if getRootView returns null
        // nothing is attached, but the WebView is still configured and loaded.
        addCustomWebLayout();

        syswv = (WebView) mFloatLayout.findViewById(PlatformUtil.getRes(activity,
                "system_webview", "id"));
        webview_close_imageview = (ImageView) mFloatLayout.findViewById(PlatformUtil
                .getRes(activity, "webview_close_imageview", "id"));
        webborderImageView = (ImageView) mFloatLayout.findViewById(PlatformUtil
                .getRes(activity, "webborderImageView", "id"));
        // Only the exact string "0" hides the close button or the border image; any other
        // non-empty value leaves them visible.
        if ("0".equals(showCloseBtn)) {
            webview_close_imageview.setVisibility(View.GONE);
        }

        if ("0".equals(showBg)) {
            webborderImageView.setVisibility(View.GONE);
        }

        WebSettings webSettings = syswv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        syswv.setBackgroundColor(Color.TRANSPARENT);
        // The mixed-content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        syswv.loadUrl(url);

        // The open event carries the initial URL's query parameters, as parsed by paramToMap.
        browserCallBack("open", "0", paramToMap(url));

        // Immersive full-screen flags are applied only when the close button is requested as "1"
        // and the screen is currently landscape.
        if (showCloseBtn.equals("1")) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                syswv.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }

        syswv.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           final SslError e) {

                super.onReceivedSslError(view, handler, e);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted navigation is reported before the branches below decide what
                // to do with it.
                browserCallBack("urlChange", "0", paramToMap(url));

                // The checks are plain substring tests run in this order, so a URL that contains
                // both close=1 and reload=1 closes the panel.
                if (url.contains("close=1")) {
                    closeCustomWebView(null);
                } else if (url.contains("reload=1")) {
                    view.loadUrl(url);
                } else if (url.startsWith("mqqwpa:")) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    return true;
                } else if (url.contains("t_jumpBrowser=1")) {
                    String jumpUrl = url.replace("t_jumpBrowser=1", "");
                    Uri uri = Uri.parse(jumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    return true;
                }
                // Any other URL is loaded in the same WebView; returning true tells WebView that
                // the load was handled here.
                view.loadUrl(url);
                return true;
            }

        });

        webview_close_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCustomWebView(null);
            }
        });

        // The chrome client is the instance field built once per InnerBrowser, so its file-chooser
        // and video state is shared across panels.
        syswv.setWebChromeClient(webChromeClient);

    }

    /**
     * Caches the root view, so removeLastCustomWebLayout later detaches from the same parent.
     */
    private void addCustomWebLayout() {
        rootView = getRootView();

        if (null != rootView && null != mFloatLayout) {

            rootView.addView(mFloatLayout);
        }

    }

    /**
     * Destroys the WebView and nulls it, which turns doCustomWebViewAction, onPause and onResume
     * into no-ops until a new panel is opened.
     */
    private void removeLastCustomWebLayout() {
        if (null != rootView && null != mFloatLayout) {

            rootView.removeView(mFloatLayout);
            syswv.destroy();
            syswv = null;

        }

    }

    /**
     * A cancel answers both pending callbacks with null whatever the request code; otherwise only
     * the pick-image code is handled.
     */
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (null != mUploadMsg) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;

            }
            if (null != mValueCallback) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;

            }
            return;
        }

        try {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                Uri uri = null;
                if (null != intent) {
                    // A non-OK result with data still delivers a null Uri, so the page is always
                    // answered.
                    if (resultCode == Activity.RESULT_OK) {
                        uri = intent.getData();
                    }
                }

                // The older single-Uri callback takes precedence; the array callback gets a
                // one-element array, which holds null when no Uri was returned.
                if (null != mUploadMsg) {
                    mUploadMsg.onReceiveValue(uri);
                    mUploadMsg = null;
                } else {
                    if (null != mValueCallback) {
                        mValueCallback.onReceiveValue(new Uri[]{uri});
                        mValueCallback = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one flat JSON object from the map and sends it to native code under the message name
     * "receiveCallBack".
     */
    public void browserCallBack(String action, String errornu, Map<String, String> map) {

        JSONObject jsBuilder = new JSONObject();
        try {
            if (map != null) {
                Set<Map.Entry<String, String>> entrys = map.entrySet();

                for (Map.Entry<String, String> entry : entrys) {
                    jsBuilder.put(entry.getKey(), entry.getValue());
                }
            }

            // The fixed keys are written after the map entries, so a query parameter named
            // ActionType, errornu or sdkAction is overwritten.
            jsBuilder.put("ActionType", InterfaceSDK.kWebViewResUrlParms);
            jsBuilder.put("errornu", errornu);
            jsBuilder.put("sdkAction", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, carrying whatever keys were added before the exception.
        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", jsBuilder);

    }

    /**
     * Does nothing unless a panel is open; the close event is reported after the views are
     * removed.
     */
    public void closeCustomWebView(JSONObject jb) {
        System.out.println("InnerBrowser closeCustomWebView");
        if (isOpenBrowser) {
            removeLastCustomWebLayout();
            browserCallBack("close", "0", null);
            isOpenBrowser = false;
            if (exclusive != 0) {
                // Only internal closes pass null; an external caller's JSON never finishes the
                // activity and leaves exclusive unchanged for the next close.
                if (jb == null) {
                    System.out.println("InnerBrowser closeCustomWebView finish activity");
                    activity.finish();
                    exclusive = 0;
                }
            }
        }

    }

    /**
     * Actions other than goBack, reload and goForward are ignored, as is any call when no panel
     * exists.
     */
    public void doCustomWebViewAction(JSONObject jb) {
        String action = jb.optString("action");
        if (syswv != null) {
            if ("goBack".equals(action)) {
                syswv.goBack();
            } else if ("reload".equals(action)) {
                syswv.reload();
            } else if ("goForward".equals(action)) {
                syswv.goForward();
            }
        }

    }

    public void onPause() {

        if (syswv != null) {

            syswv.onPause();
        }

    }

    public void onResume() {

        if (syswv != null) {

            syswv.onResume();
        }

    }

    /**
     * Parses and checks the request; a second call while a panel is open is ignored.
     */
    public void openCustomWebView(JSONObject jb) {
        System.out.println("InnerBrowser openCustomWebView");
        if (!isOpenBrowser) {
            System.out.println(jb);
            String url = jb.optString("url");
            // optInt yields 0 for missing or non-numeric values, so absent sizes and offsets pass
            // the checks below as zero.
            int webW = jb.optInt("webW");
            int webH = jb.optInt("webH");
            int webPx = jb.optInt("webPx");
            int webPy = jb.optInt("webPy");
            String showCloseBtn = jb.optString("showCloseBtn");
            String showBg = jb.optString("showBg");
            String exclusiveStr = jb.optString("exclusive");
            // exclusive is parsed before validation, so it changes even when the request is
            // rejected; a non-numeric value throws NumberFormatException.
            if (!"".equals(exclusiveStr)) {
                exclusive = Integer.parseInt(exclusiveStr);
            }

            // Negative sizes are rejected here, so the panel never uses the MATCH_PARENT or
            // WRAP_CONTENT constants.
            if (!"".equals(url) && webW >= 0 && webH >= 0 && webPx >= 0 && webPy >= 0 && !"".equals(showBg)
                    && !"".equals(showCloseBtn)) {
                isOpenBrowser = true;
                createFloatView(url, webW, webH, webPx, webPy, showCloseBtn, showBg);

            }
        }


    }

    private View videoCustomView;
    private FrameLayout videoFull;

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @SuppressLint("NewApi")

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Stores the callback for onActivityResult and opens an image-only system chooser;
            // returning true tells WebView that the chooser is handled.
            mValueCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "请选择要上传的图片"), REQUEST_CODE_PICK_IMAGE);

            return true;
        }

        // File chooser entry points used by older WebView versions
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            openFileChooser(filePathCallback, "");

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String aType) {
            mUploadMsg = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "请选择要上传的图片"), REQUEST_CODE_PICK_IMAGE);

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String aType, String capture) {
            openFileChooser(uploadMsg, aType);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert is confirmed at once without showing anything, so page scripts continue as
            // if the user had pressed OK.
            result.confirm();
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: the video view is detached and the WebView's container is
            // shown again.
            super.onHideCustomView();
            videoFull.removeView(videoCustomView);
            videoFull.setVisibility(View.GONE);

            View v = (View) syswv.getParent();
            v.setVisibility(View.VISIBLE);

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // The WebView's parent container is hidden while the full-screen video container shows
            // the supplied view.
            videoCustomView = view;
            videoFull.setVisibility(View.VISIBLE);
            View v = (View) syswv.getParent();
            v.setVisibility(View.GONE);

            videoFull.addView(videoCustomView);
        }
    };

    public Map<String, String> paramToMap(String query) {
        Map<String, String> params = new HashMap<String, String>();
        int pos = query.indexOf("?");
        // Requiring pos > 0 means a string that starts with '?' gives an empty map.
        if (pos > 0) {

            query = query.substring(pos + 1);
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] param = pair.split("=");
                // Pairs without a value ("b=" or "b") are skipped, and for "c=2=3" only the text
                // between the first and second '=' is kept.
                if (param.length > 1)
                    params.put(param[0], param[1]);

            }
        }

        return params;
    }

}

/*
 * Hosts a web view that loads the "url" parameter. It adds footer buttons for back, forward,
 * reload and close, a rotating loading indicator, a script bridge named "android", a system image
 * picker for file inputs and a dialog for certificate errors. onCreate installs settings, clients
 * and the bridge before loading the URL. File input makes a round trip: the chrome client stores
 * the pending callback, selectImage starts the picker with REQ_CHOOSE, and onActivityResult
 * converts the chosen image, hands it back and clears the callback. URL loads pass through
 * onShouldOverrideUrlLoading, which can close the page or hand the URL to another activity.
 */
package com.branefen.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.branefen.callback.WebCallBack;
import com.branefen.http.HttpClient;
import com.branefen.lib.GamePlatform;
import com.branefen.utils.Utils;
import com.branefen.view.Alert;
import com.branefen.view.WebView;

import java.io.File;

@SuppressLint("NewApi")
public class WebPage extends Page {
	
    protected WebView webView;
    private RelativeLayout webViewGoBack;
    private RelativeLayout webViewForward;
    private RelativeLayout webViewRefresh;
    private RelativeLayout webViewClose;
    private LinearLayout navigation_bar;
    private ImageView progress;
    private View loading;
    
    /**
     * Pending callback from the single-Uri openFileChooser path; it is non-null while the picker
     * is open.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. Only one of the two is filled per request, and a
     * non-null value blocks new requests until onActivityResult clears it.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private static final int REQ_CHOOSE = 2183;  // This is the request code--

    private GamePlatform platform;
    /**
     * Taken from the "url" parameter in onCreate; if it is null or empty, nothing is loaded.
     */
    private String url = "";

    public WebPage(Activity activity) {
        super(activity, null);
    }

    public WebPage(Activity activity, Page page) {
        super(activity, page);
    }

    public WebPage(Activity activity, Page page, Bundle parameters) {
        super(activity, page, parameters);
    }

    @Override
    protected void closeLoading() {
        loading.setVisibility(View.GONE);
    }

    protected void doClose() {
        // Sends 0 to the registered web callback, if any; the footer close button and the script
        // onClose call this before leaving.
        WebCallBack mCallBack = platform.getWebCallBack();
        if (mCallBack != null) {
            mCallBack.callback(0);
        }
    }

    @Override
    public void forward() {
        // With no previous page to return to, the activity itself is finished.
        if(prevPage == null){
            activity.finish();
        } else {
            super.forward();
        }
    }

    @Override
    protected void initView(String layout_res) {
        super.initView(layout_res);
        webView = (WebView) findViewById("gamesdk_webview");
        webViewGoBack = (RelativeLayout) findViewById("gamesdk_footerbar_goback");
        webViewClose= (RelativeLayout) findViewById("gamesdk_footerbar_close");
        webViewRefresh = (RelativeLayout) findViewById("gamesdk_footerbar_refresh");
        webViewForward = (RelativeLayout) findViewById("gamesdk_footerbar_go_forward");
        navigation_bar = (LinearLayout) findViewById("gamesdk_webview_navigation_bar");
        webViewGoBack.setOnClickListener(this);
        webViewClose.setOnClickListener(this);
        webViewForward.setOnClickListener(this);
        webViewRefresh.setOnClickListener(this);
        loading = findViewById("gamesdk_loading");
        progress = (ImageView) findViewById("gamesdk_loading_progress");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back and forward act only when the history allows; otherwise the click does nothing
        // here.
        if (v == webViewGoBack && webView.canGoBack()) {
            webView.goBack();
        } else if (v == webViewForward && webView.canGoForward()) {
            webView.goForward();
        } else if (v == webViewRefresh) {
            webView.reload();
        } else if (v == webViewClose) {
            doClose();
            forward();
        }
    }

    protected void onFinish() {
    }

    protected void onGoBack() {
    }

    protected void onGoForward() {
    }

    protected void onReceivedSslError(android.webkit.WebView view, final SslErrorHandler handler, SslError error) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		
		// Kept for any primary error not matched below.
		String message = "SSL Certificate error.";
		switch (error.getPrimaryError()) {
		case SslError.SSL_UNTRUSTED:
		    message = "The certificate authority is not trusted.";
		    break;
		case SslError.SSL_EXPIRED:
		    message = "The certificate has expired.";
		    break;
		case SslError.SSL_IDMISMATCH:
		    message = "The certificate Hostname mismatch.";
		    break;
		case SslError.SSL_NOTYETVALID:
		    message = "The certificate is not yet valid.";
		    break;
		}
		message += " The page is not loaded.";
		
		builder.setTitle("SSL Certificate Error");
		builder.setMessage(message);
		// Both buttons cancel the request, so a certificate error always stops the load.
		builder.setPositiveButton(getString("gamesdk_string_confirm"), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        handler.cancel();
		    }
		});
		builder.setNegativeButton(getString("gamesdk_string_cancel"), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        handler.cancel();
		    }
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    protected void onSetWebSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.supportMultipleWindows();
		settings.setBuiltInZoomControls(true);
		settings.setNeedInitialFocus(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and later, HTTP resources are never loaded into an HTTPS page.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
    }

    protected boolean onShouldOverrideUrlLoading(android.webkit.WebView view, String seturl) {
    	hideBottomUIMenu(activity.getWindow());
		// The checks run in order, so a URL that holds both "isclose=1" and "t_jumpBrowser=1"
		// closes the page instead of opening the browser.
		if(seturl.contains("isclose=1")){
			forward();
		}else if(seturl.startsWith("mqqwpa://")){
			try {
				// If no activity can be started for this scheme, the failure is only logged and
				// the load is still reported as handled.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(seturl));
				this.activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(seturl.contains("t_jumpBrowser=1")){
			// The marker is removed before the URL is opened outside, e.g. "a?t_jumpBrowser=1&b=2"
			// becomes "a?&b=2".
			String new_url = seturl.replace("t_jumpBrowser=1","");
			Uri uri = Uri.parse(new_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.activity.startActivity(intent);
		}else{
			// False lets the web view load the URL itself; true means it was handled here and is
			// not loaded.
			return false;
		}
		return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("gamesdk_web");
        platform = GamePlatform.getInstance();
        url = getParameter().getString("url");
        onSetWebSettings(webView.getSettings());
        // Clears cached resources, including disk files, so the first load is fetched again.
        webView.clearCache(true);
        // The indicator hides after 1500 ms, when progress reaches 100, or after the network
        // timeout, whichever comes first.
        showLoading(1500);
        // Page scripts reach JsInterface through the global object "android".
        webView.addJavascriptInterface(new JsInterface(), "android");
		webView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				verifyStoragePermission();
				// A request made while another is pending is ignored, so the earlier callback
				// still gets the result.
				if (null == mUploadMessage) {
					mUploadMessage = uploadMsg;
					selectImage();
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// Returns true only when permission is granted and no callback is pending. True
			// obliges this page to answer through onActivityResult; false tells the web view that
			// no chooser was shown.
			public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				if (verifyStoragePermission()){
					if(null == mValueCallback) {
						mValueCallback = filePathCallback;
						selectImage();
						return true;
					}
				}
				return false;
			}

			@Override
			public void onProgressChanged(android.webkit.WebView v, int newProgress) {
				super.onProgressChanged(v, newProgress);
				if(newProgress == 100){
					closeLoading();
				}
			}
		});
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(android.webkit.WebView wv, SslErrorHandler handler, SslError error) {
                WebPage.this.onReceivedSslError(wv, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String str) {
                return WebPage.this.onShouldOverrideUrlLoading(view, str);
            }
        });
        // Settings and clients are installed before this load so they apply to it.
        if (!Utils.isEmptyOrNull(url)) {
            webView.loadUrl(url);
        }
        webView.setListener(new WebView.OnScrollListener() {
			@Override
			public void onScrollUp() {
			}

			@Override
			public void onScrollDown() {
			}
		});
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker answers null to whichever callback is waiting, so the web view can
		// ask again.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			if(mValueCallback != null){
				mValueCallback.onReceiveValue(null);
				mValueCallback = null;
			}
			return;
		}
		switch (requestCode) {
			case REQ_CHOOSE:
				// A result that arrives with no pending callback is ignored.
				if (this.mUploadMessage != null || mValueCallback != null) {
					Uri uri = afterChosePic(intent);
					if (mUploadMessage != null){
						mUploadMessage.onReceiveValue(uri);
					} else if (mValueCallback != null) {
						// The array form receives one element, or null when no image could be
						// resolved.
						mValueCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
					}
					// Both are cleared after delivery so the next file request is accepted.
					mUploadMessage = null;
					mValueCallback=null;
				}
				break;
			default:
				break;
		}
	}

	// 打开系统图片选择器
	protected final void selectImage() {
		Intent innerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		// REQ_CHOOSE routes the result back to onActivityResult; the picker lists images only.
		activity.startActivityForResult(wrapperIntent, REQ_CHOOSE);
	}

	private Uri afterChosePic(Intent intent) {
		if (intent == null)
			return null;
		Uri uri = intent == null ? null : intent.getData();
		// A file Uri is returned unchanged. Other schemes are resolved to a file path through the
		// media DATA column, e.g. a content Uri for an image on storage becomes a file Uri of that
		// path.
		if (uri != null && !uri.getScheme().equals("file")) {
			uri = null;
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor actualimagecursor = activity.getContentResolver().query(intent.getData(), proj, null, null, null);
			if (actualimagecursor != null) {
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// An empty cursor or a null path leaves uri null.
				String img_path = actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
				actualimagecursor.close();
				if (img_path != null) {
					uri = Uri.fromFile(new File(img_path));
				}
			}
		}
		return uri;
	}

	private boolean verifyStoragePermission(){
		// Below API 23 no runtime check is made and true is returned.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				Alert alert = new Alert(activity);
				alert.setFirstText("您当前没有访问相册的权限");
				alert.addPositive("取消", new Alert.OnClickListener() {
					@Override
					public void onClick(Alert dialog, View onclickView) {
						dialog.dismiss();
					}
				});
				// This button dismisses the dialog and opens the app settings through
				// simpleSetting.
				alert.addNegative("去授权", new Alert.OnClickListener() {
					@Override
					public void onClick(Alert dialog, View onclickView) {
						dialog.dismiss();
						simpleSetting();
					}
				});
				alert.showDialog();
				// False tells onShowFileChooser not to open the picker while the dialog is shown.
				return false;
			}
		}
		return true;
	}

	@Override
    protected void showLoading() {
        showLoading("");
    }

    @Override
    protected void showLoading(int loading_delay_millis) {
        // First starts the normal indicator with its network timeout, then schedules an earlier
        // hide after the given delay.
        showLoading("");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLoading();
            }
        }, loading_delay_millis);
    }

    @Override
    protected void showLoading(String message) {
        loading.setVisibility(View.VISIBLE);
        // Rotates around its own center, one turn every 2 s, repeating until the view is hidden.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        progress.startAnimation(animation);
        // Hides the indicator after the network timeout even if the page never reaches full
        // progress.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLoading();
            }
        }, HttpClient.NET_TIMEOUT);
    }

    private class JsInterface {

		@JavascriptInterface
		public void onClose(){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doClose();
					forward();
				}
			});
		}

		@JavascriptInterface
        public void onBind(final String result) {
            System.out.println("onBind:" + result);
            activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					// The page's result string is passed on under the key "result".
					forward(11, bundle);
				}
			});
        }
	    
    }
    /**
     * Opens this app's details screen in system settings so the user can grant storage access; if
     * that cannot be started, the general settings screen opens instead.
     */
    public void simpleSetting() {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(settings);
        }
    }
}

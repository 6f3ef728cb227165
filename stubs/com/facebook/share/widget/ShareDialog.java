/*
 * Stand-in for the Facebook SDK (facebook-share), a service that isn't rebuilt. The share screen
 * is the host's: show() asks for it (action "com.facebook.share.SHARE", request code 64207) and
 * its activity result is read back: RESULT_OK is a share (the extra "post_id" its post), an
 * "error" extra an error, anything else a cancel. As in the SDK, a link can always be shared (on
 * the web if need be) and photos only through the Facebook app.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    private static final String FACEBOOK_APP = "com.facebook.katana";

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private static Context appContext;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (ShareLinkContent.class.equals(contentType)) {
            return true;
        }
        if (SharePhotoContent.class.equals(contentType) && appContext != null) {
            try {
                appContext.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String error = data == null ? null : data.getStringExtra("error");
                        if (!TextUtils.isEmpty(error)) {
                            callback.onError(new FacebookException(error));
                        } else if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(ShareContent content, Mode mode) {
        Intent share = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            share.putExtra("link", String.valueOf(((ShareLinkContent) content).getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            share.putExtra("photos", ((SharePhotoContent) content).getPhotos().size());
        }
        share.putExtra("mode", mode.name());
        activity.startActivityForResult(share, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}

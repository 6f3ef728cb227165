/*
 * Shares links and photos through the Facebook share dialog held by an eager singleton. init
 * builds the dialog and registers one callback. That callback sends success, cancel and error to
 * the listener saved by the latest shareLink or sharePhoto call. The host activity must forward
 * its results to onActivityResult, which feeds the callback manager behind that callback. When the
 * dialog cannot show a content type, the listener gets onUnSupport directly and no dialog opens.
 */
package com.platform.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.platform.sdk.facebook.listener.BTFacebookShareListener;

public class BTFacebookShare {

	private Activity mActivity;
	private CallbackManager mCallbackManager;
	private BTFacebookShareListener mShareListener;
	private ShareDialog shareDialog;

	private static BTFacebookShare instance = new BTFacebookShare();

	public static BTFacebookShare getInstance() {
		return instance;
	}

    public void init(Activity activity) {
		this.mActivity = activity;

		mCallbackManager = CallbackManager.Factory.create();

		shareDialog = new ShareDialog(this.mActivity);
		shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				mShareListener.onSuccess();
			}

			@Override
			public void onCancel() {
				mShareListener.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				mShareListener.onFailed();
				Log.d("BTFacebookShare", error.getMessage());
			}
		});
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void shareLink(String linkUrl, BTFacebookShareListener listener) {
		// The listener is stored before the check, so it is replaced even when the content turns
		// out to be unsupported.
		mShareListener = listener;

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(linkUrl))
				.build();
			// AUTOMATIC lets the SDK choose how the dialog is presented.
			shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
		}else{
			listener.onUnSupport();
		}
	}

	public void sharePhoto(String imagePath, BTFacebookShareListener listener) {
		mShareListener = listener;

		if (ShareDialog.canShow(SharePhotoContent.class)) {
			// The file at imagePath is decoded into an in-memory bitmap, which becomes the shared
			// photo.
			Bitmap image = BitmapFactory.decodeFile(imagePath);
			SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(image)
				.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();

			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
		} else {
			listener.onUnSupport();
		}
	}
}

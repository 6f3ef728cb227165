/*
 * Downloads an image into the app's image directory, then decodes it from disk and sets it on an
 * ImageView. The public loadImage starts the download through HttpClient. A zero status in the
 * callback leads to onLoadComplete, which posts the file check, the decoding and setImage to the
 * handler's thread. Decoded bitmaps are kept in a soft-reference map keyed by image name, shared
 * through the single instance that getLoader returns.
 */
package com.branefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.branefen.http.HttpCallback;
import com.branefen.http.HttpClient;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	/**
	 * 内置了内存缓存机制
	 */
	private static AsyncImageLoader mLoader;

	/**
	 * The one instance is created on the first call; every call replaces its context, which later
	 * decides the download directory.
	 */
	public static AsyncImageLoader getLoader(Context context) {
		if (mLoader == null)
			mLoader = new AsyncImageLoader();
		mLoader.context = context;
		return mLoader;
	}

	private static Handler handler;

	private AsyncImageLoader() {
		// Handler() binds to the looper of the thread that builds the instance, so posted work
		// runs on that thread.
		handler = new Handler();
	}

	private Context context;

	/**
	 * 图片内存缓存（软引用）
	 */
	private Map<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 先从缓存中取图，没有则从本地文件解码并加入缓存
	 * 
	 * @param dir
	 *            图片所在目录
	 * @param imgName
	 *            图片名，同时作为缓存键
	 */
	private Bitmap loadImage(String dir, String imgName) {
		Bitmap bitmap = null;
		if (mImageCache.containsKey(imgName)) {
			SoftReference<Bitmap> softBitmap = mImageCache.get(imgName);
			bitmap = softBitmap.get();
		}
		// A missing key and a reference the collector has cleared both reach here; a failed decode
		// stores a reference to null, so the next call decodes again.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(dir + File.separator + imgName);
			mImageCache.put(imgName, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	private void onLoadComplete(final ImageView imageView, final String dir, final String imgName) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (Utils.fileIsExists(dir, imgName)) {
					Bitmap bitmap = loadImage(dir, imgName);
					setImage(imageView, bitmap);
				}
			}
		});
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imageView
	 *            控件的引用
	 * @param url
	 *            图片网络地址
	 * @param imgName
	 *            保存到本地的图片名
	 */
	public void loadImage(final ImageView imageView, String url, final String imgName) {
		final String dir = Utils.getImgDir(context);
		HttpCallback callback = new HttpCallback() {
			@Override
			public void onResponse(int status, String result) {
				if (status == 0)
					onLoadComplete(imageView, dir, imgName);
			}
		};
		HttpClient.defaultClient().downLoadFile(url, null, dir, imgName, callback);
	}

	public void setImage(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}

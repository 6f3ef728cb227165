/*
 * Plays a local file or asset video full-screen in a black overlay on the activity's root view,
 * optionally with a tappable image that ends it, and reports one result code to a caller's
 * callback. playVideo sets the data source and builds the views; surfaceCreated attaches the
 * display and starts async preparation; onPrepared starts playback and can letterbox the surface.
 * Errors, completion and an icon tap all go through endPlay, which removes the overlay, releases
 * the player and calls the callback. Player, overlay and callback sit in fields of a shared
 * instance, so one playback runs at a time.
 */
package com.platform.unitils;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import newsdk.base.LogUnitils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends FunctionBase {
    /**
     * Shared instance; getInstacne rebinds its activity on every call.
     */
    private static VideoPlayer _instance;
    private static final String TAG = VideoPlayer.class.getSimpleName();

    private FrameLayout rootView = null;
    private MediaPlayer videoPlayer;
    private RelativeLayout playLayout;
    private IPlayCallBack callback;

    /**
     * Result codes passed to IPlayCallBack.endPlay.
     */
    public static final int PLAY_ERROR = -1;
    public static final int PLAY_FINISH = 0;

    public VideoPlayer(Activity activity) {
        super(activity);
    }

    public static VideoPlayer getInstacne(Activity activity) {

        if (null == _instance) {

            _instance = new VideoPlayer(activity);
        }
        _instance.activity = activity;
        return _instance;
    }

    public interface IPlayCallBack {
        void endPlay(int result);
    }

    /**
     * Teardown works on whatever has been set up, and nulled fields skip those steps on later
     * calls, but the callback is invoked on every call.
     */
    private void endPlay(int result) {
        if (rootView != null) {
            rootView.removeView(playLayout);
            rootView = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        callback.endPlay(result);
    }

    /**
     * Scale relative to a 1136x640 reference, taking the smaller axis ratio so scaled content fits
     * both ways; e.g. 1920x1080 gives min(1.690, 1.6875) = 1.6875.
     */
    public float getAdaptationScale() {
        float perW;
        float perH;
        WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        perW = width / 1136f;
        perH = height / 640f;
        if (perW < perH) {
            perH = perW;
        } else {
            perW = perH;
        }
        return perW;
    }

    /**
     * Any setup failure ends through endPlay(PLAY_ERROR), so the callback fires even when no video
     * starts.
     */
    public void playVideo(JSONObject json, IPlayCallBack callback) {
        LogUnitils.printLog(TAG + "playVideo json=" + json);
        rootView = getRootView();
        this.callback = callback;

        if (rootView == null || json == null) {
            LogUnitils.printLog(TAG + "playVideo rootView or json is null");
            endPlay(PLAY_ERROR);
            return;
        }

        String path = json.optString("path");
        final String fit = json.optString("fit");
        if (isNullOrEmpty(path)) {
            LogUnitils.printLog(TAG + "playVideo path is null");
            endPlay(PLAY_ERROR);
            return;
        }
        // replace strips every "assets/" in the path, not only the prefix, e.g.
        // "assets/v/intro.mp4" becomes "v/intro.mp4".
        if (path.startsWith("assets/")) {
            path = path.replace("assets/", "");
        }
        videoPlayer = new MediaPlayer();
        videoPlayer.reset();
        try {
            // A leading '/' means an absolute file path; anything else is opened relative to the
            // APK assets.
            if (path.startsWith("/")) {
                videoPlayer.setDataSource(path);
            } else {
                AssetFileDescriptor fileDescriptor = activity.getAssets().openFd(path);
                videoPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUnitils.printLog(TAG + "playVideo setDataSource e=" + e.toString());
            endPlay(PLAY_ERROR);
            return;
        }

        // The black full-screen layout covers the app underneath and holds the surface and the
        // optional icon.
        playLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(playLayout, lp);
        final SurfaceView playView = new SurfaceView(activity);
        // Swallow touches so they don't reach views below the video
        playView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playLayout.addView(playView, lp1);
        playLayout.setBackgroundColor(Color.BLACK);

        // Places this video surface above any regular SurfaceView in the window, still behind the
        // window's own views.
        playView.setZOrderMediaOverlay(true);
        playView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUnitils.printLog("surfaceChanged width=" + width + " height=" + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Preparation can only start once the surface exists, because the display must be
                // attached first.
                videoPlayer.setDisplay(holder);
                videoPlayer.prepareAsync();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Removing the callback stops a recreated surface from calling prepareAsync on the
                // same player again.
                holder.removeCallback(this);
            }
        });

        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();

                // Only the exact string "false" letterboxes; any other or missing value leaves the
                // surface stretched to the full screen.
                if ("false".equals(fit)) {
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    int displayWidth = dm.widthPixels;
                    int displayHeight = dm.heightPixels;
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();
                    float ratio = (float) videoWidth / videoHeight;
                    float screenRatio = (float) displayWidth / displayHeight;
                    // Keeps the video's aspect ratio inside the screen, e.g. screen 2400x1080
                    // (2.22) with video 1920x1080 (1.78) takes the else branch: width = 1080 x
                    // 1.78 = 1920, height 1080, centered.
                    if (screenRatio < ratio) {
                        displayHeight = (int) (displayWidth / ratio);
                    } else {
                        displayWidth = (int) (displayHeight * ratio);
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playView.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    params.width = displayWidth;
                    params.height = displayHeight;
                    playView.setLayoutParams(params);
                }
            }
        });

        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int whatError, int extra) {
                LogUnitils.printLog(TAG + "onError whatError=" + whatError + " extra=" + extra);
                endPlay(PLAY_ERROR);
                return true;
            }
        });

        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUnitils.printLog(TAG + "onCompletion");
                endPlay(PLAY_FINISH);
            }
        });

        // The icon is added after the surface, so it lies above it in the RelativeLayout and
        // receives taps.
        if (json.has("icon")) {
            String icon = null;
            int iconX = 0;
            int iconY = 0;
            try {
                icon = json.getString("icon");
                if (icon.startsWith("assets/")) {
                    icon = icon.replace("assets/", "");
                }
                iconX = json.optInt("iconX");
                iconY = json.optInt("iconY");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            InputStream iconStream = null;
            try {
                // Icon paths follow the same rule as the video path: a leading '/' is a file,
                // otherwise an asset.
                if (icon.startsWith("/")) {
                    iconStream = new FileInputStream(icon);
                } else {
                    iconStream = activity.getAssets().open(icon);
                }
                Bitmap iconBitmap = BitmapFactory.decodeStream(iconStream);
                ImageView skipImg = new ImageView(activity);
                skipImg.setImageBitmap(iconBitmap);
                // The size is scaled by getAdaptationScale, e.g. a 100x50 bitmap at 1.6875 becomes
                // 168x84, while the margins below stay in raw pixels.
                RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(
                        (int) (iconBitmap.getWidth() * getAdaptationScale()),
                        (int) (iconBitmap.getHeight() * getAdaptationScale()));
                paramsImg.leftMargin = iconX;
                paramsImg.topMargin = iconY;
                playLayout.addView(skipImg, paramsImg);
                // Tapping the icon ends playback early and reports PLAY_FINISH, the same code as
                // normal completion.
                skipImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endPlay(PLAY_FINISH);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (iconStream != null) {
                    try {
                        iconStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

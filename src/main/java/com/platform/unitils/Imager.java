/*
 * Captures the window into a PNG, or runs a clip flow. The clip flow shows an overlay to choose
 * the album or the camera, starts the system picker or the camera for a result, then shows a crop
 * overlay whose OK button cuts the centred square, scales it and saves it as a PNG. Overlays are
 * inflated by resource name and added over the root FrameLayout, one at a time. Each end of a
 * flow, whether success, cancel or failure, reports through tell. The activity must pass its
 * results to onActivityResult.
 */
package com.platform.unitils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import newsdk.base.InterfaceSDK;
import newsdk.base.PlatformUtil;
import newsdk.base.SDKHelper;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONObject;

/**
 * The image tools: a capture of the game's screen, and a picture clipped from the album or the
 * camera (a square from its middle, at the size asked). Each tells the engine kCaptureScreen with
 * the file's path, or kCaptureScreen with errornu FAILED when nothing was made.
 */
public class Imager extends FunctionBase {

    /**
     * Request codes for the picker and the camera; onActivityResult ignores any other code.
     */
    private static final int REQUEST_ALBUM = 38771;
    private static final int REQUEST_CAMERA = 38772;
    private static final int DEFAULT_SIZE = 200;

    /**
     * One shared instance, rebound to the activity passed on each call.
     */
    private static Imager _instance;

    private JSONObject clipParams;
    private View shownView;
    private File cameraFile;

    public Imager(Activity activity) {
        super(activity);
    }

    public static Imager getInstacne(Activity activity) {
        if (null == _instance) {
            _instance = new Imager(activity);
        }
        _instance.activity = activity;
        return _instance;
    }

    /**
     * An empty or missing "path" falls back to the app's files dir with the given name, such as
     * files/clip.png.
     */
    private File output(JSONObject params, String name) {
        String path = params == null ? "" : params.optString("path");
        return isNullOrEmpty(path) ? new File(activity.getFilesDir(), name) : new File(path);
    }

    /**
     * Sends kCaptureScreen to the engine: FAILED with no data when saved is null, else SUCCESS
     * with the file's absolute path.
     */
    private static void tell(File saved) {
        Map<String, Object> data = new HashMap<>();
        if (saved == null) {
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kCaptureScreen, InterfaceSDK.FAILED, "截图失败", data));
        } else {
            data.put("path", saved.getAbsolutePath());
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack(InterfaceSDK.kCaptureScreen, InterfaceSDK.SUCCESS, "截图成功", data));
        }
    }

    /**
     * Makes the parent dirs, then writes a lossless PNG (PNG ignores the quality of 100). Any
     * write error yields null, which tell reports as a failure.
     */
    private static File save(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws the game's window into a PNG at "path" (files/capture.png when none is given). */
    public void captureScreen(JSONObject json) {
        View window = activity.getWindow().getDecorView();
        // A window not yet laid out measures 0, and createBitmap throws on a zero side, so each
        // side is at least 1 pixel.
        int width = Math.max(1, window.getWidth());
        int height = Math.max(1, window.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        tell(save(bitmap, output(json, "capture.png")));
    }

    /**
     * Lets the player choose the album or the camera, then clip the picture; "path" is where the
     * clip goes (files/clip.png when none is given), "size" its side in pixels.
     */
    public void onClipImage(JSONObject json) {
        // Kept until the crop's OK, which reads "size" and "path" from it.
        clipParams = json;
        View select = show("clipimageselect");
        // A tap on the shieldevent view cancels the clip and reports a failure.
        click(select, "shieldevent", v -> cancel());
        click(select, "album", v -> {
            close();
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            activity.startActivityForResult(pick, REQUEST_ALBUM);
        });
        click(select, "capture", v -> {
            close();
            // The camera writes the full picture into this file, shared through the app's
            // FileProvider with write access; onActivityResult decodes it from here.
            cameraFile = new File(activity.getExternalCacheDir(), "clip_camera.jpg");
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // getUriForFile throws when the authority isn't declared or the file isn't covered
                // by the provider's paths; the clip then fails at once.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(capture, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                tell(null);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        // Stays null on a cancel, a missing album uri or a decode error, and each of these is
        // reported as a failure.
        Bitmap picture = null;
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                    try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                        picture = BitmapFactory.decodeStream(in);
                    }
                } else if (requestCode == REQUEST_CAMERA) {
                    picture = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (picture == null) {
            tell(null);
            return;
        }
        crop(picture);
    }

    private void crop(final Bitmap picture) {
        View crop = show("crop_image_layout");
        // The whole picture is shown scaled to fit, but the crop is always the centred square,
        // whatever the player sees.
        ImageView image = new ImageView(activity);
        image.setImageBitmap(picture);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((ViewGroup) crop.findViewById(PlatformUtil.getRes(activity, "clipImageLayout", "id"))).addView(image,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        click(crop, "cancleBtn", v -> cancel());
        click(crop, "okBtn", v -> {
            close();
            // For a 1200x800 picture: side 800, x offset (1200-800)/2 = 200, y offset 0, then
            // scaled to size x size, 200x200 by default.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            int size = clipParams == null ? DEFAULT_SIZE : clipParams.optInt("size", DEFAULT_SIZE);
            tell(save(Bitmap.createScaledBitmap(square, size, size, true), output(clipParams, "clip.png")));
        });
    }

    /**
     * Removes any shown overlay first, so only one is attached at a time.
     */
    private View show(String layout) {
        close();
        shownView = activity.getLayoutInflater().inflate(PlatformUtil.getRes(activity, layout, "layout"), null);
        getRootView().addView(shownView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return shownView;
    }

    private void click(View parent, String id, View.OnClickListener listener) {
        parent.findViewById(PlatformUtil.getRes(activity, id, "id")).setOnClickListener(listener);
    }

    /**
     * Also clears shownView when it was already detached, so a later close does nothing.
     */
    private void close() {
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }

    private void cancel() {
        close();
        tell(null);
    }
}

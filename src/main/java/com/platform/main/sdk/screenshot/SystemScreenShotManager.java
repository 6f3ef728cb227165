/*
 * Spots new screenshots by observing MediaStore's external images: startListen registers a
 * ContentObserver on the main looper, each change runs checkNewest's query for the newest picture,
 * and the listener gets its path if it passes the checks. setListener must come before a shot for
 * it to be told, and stopListen unregisters so listening can start again.
 */
package com.platform.main.sdk.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the pictures the system saves and tells the listener of each new screenshot (a picture
 * added since listening began whose path has "screenshot" in it).
 */
public class SystemScreenShotManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Activity activity;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    /**
     * In seconds, to compare with DATE_ADDED, which MediaStore keeps in seconds.
     */
    private long startedSeconds;
    /**
     * One save can raise several change calls; this stops the same file being reported twice in a
     * row.
     */
    private String lastPath;

    private SystemScreenShotManager(Activity activity) {
        this.activity = activity;
    }

    public static SystemScreenShotManager newInstance(Activity activity) {
        return new SystemScreenShotManager(activity);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second call would register a second observer; this keeps only one.
        if (observer != null) {
            return;
        }
        startedSeconds = System.currentTimeMillis() / 1000;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest();
            }
        };
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            activity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkNewest() {
        // getString(0) reads DATA and getLong(1) reads DATE_ADDED, so the order here matters.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Sorted newest first, so only the first row is checked; a picture saved before the newest
        // one is never looked at.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Example: listening began at 1000 s; a screenshot added at 999 s is skipped even when
            // it is the newest.
            if (path != null && added >= startedSeconds && path.toLowerCase().contains("screenshot")
                    && !path.equals(lastPath) && listener != null) {
                lastPath = path;
                listener.onShot(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

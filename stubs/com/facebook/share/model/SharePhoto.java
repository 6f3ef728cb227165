/*
 * Stand-in for the Facebook SDK (facebook-share): a photo to share.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private Bitmap bitmap;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}

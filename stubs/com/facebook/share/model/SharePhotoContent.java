/*
 * Stand-in for the Facebook SDK (facebook-share): photos to share.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, every build() returns the builder's one object.
 */
public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos = new ArrayList<>();

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return content;
        }
    }
}

/*
 * Stand-in for the Facebook SDK (facebook-share): a link to share.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's, only the link URL is kept.
 */
public class ShareLinkContent extends ShareContent {

    private Uri contentUrl;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}

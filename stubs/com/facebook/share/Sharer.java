/*
 * Stand-in for the Facebook SDK (facebook-share): what a share gives back.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}

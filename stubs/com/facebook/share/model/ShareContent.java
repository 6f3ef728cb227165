/*
 * Stand-in for the Facebook SDK (facebook-share): something to share.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}

/*
 * Stand-in for the Facebook SDK's share content: what the share screen posts.
 */
package com.facebook.share.model;

public abstract class ShareContent {

    /**
     * The link or picture address that is posted.
     */
    public abstract String describe();
}

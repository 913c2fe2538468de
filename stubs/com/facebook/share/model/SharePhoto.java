/*
 * Stand-in for the Facebook SDK's photo.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the image URL, unlike the SDK's photo.
 */
public class SharePhoto {

    final Uri imageUrl;

    private SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}

/*
 * Stand-in for the Facebook SDK's photo content.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    /**
     * Not in the Facebook SDK: joins the photos' addresses with spaces, skipping photos without
     * one, and gives null when none remain.
     */
    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        for (SharePhoto photo : photos) {
            if (photo.imageUrl != null) {
                builder.append(builder.length() > 0 ? " " : "").append(photo.imageUrl);
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}

/*
 * Stand-in for the Facebook SDK's Profile. The stand-in loads no profile, so there is none.
 */
package com.facebook;

import android.net.Uri;

public class Profile {

    public static Profile getCurrentProfile() {
        return null;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}

/*
 * Stand-in for the Facebook app's login and share screens, which the SDK opens for a result.
 * When the app (com.facebook.katana) is installed, a login signs in the device's Facebook user
 * (one id and name kept per device; the name is made from the id) and hands back a fresh token,
 * and a share posts its content. Graph knows the names of the users signed in. Without
 * the app nobody is signed in and the login is cancelled. Backing out cancels, as in the app.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class FacebookAppActivity extends Activity {

    public static final int REQUEST_LOGIN = 64206;
    public static final int REQUEST_SHARE = 64207;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String EXTRA_CONTENT = "content";
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_POST_ID = "post_id";
    static final String EXTRA_ERROR = "error";

    private static final String APP_PACKAGE = "com.facebook.katana";
    private static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;
    private static final String PREF_USER_NAME = "user_name";

    /** The names of the users signed in, by id, as Graph knows them. */
    private static final Map<String, String> USER_NAMES = Collections.synchronizedMap(new HashMap<String, String>());

    private boolean answered;

    /**
     * The intent that opens this screen from the SDK's side.
     */
    public static Intent appIntent(Activity activity, String action) {
        return new Intent(activity, FacebookAppActivity.class).setAction(action);
    }

    /**
     * The token of a login answer, which becomes the current one; null when the answer is an
     * error.
     */
    public static AccessToken tokenFrom(Intent data) {
        String token = data.getStringExtra(EXTRA_TOKEN);
        if (token == null) {
            return null;
        }
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID),
                data.getLongExtra(EXTRA_EXPIRES, 0));
        AccessToken.setCurrentAccessToken(accessToken);
        return accessToken;
    }

    public static FacebookException errorFrom(Intent data) {
        return new FacebookException(data.getStringExtra(EXTRA_ERROR));
    }

    public static void clearToken() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The name of a user signed in here; null for another id. */
    static String userName(String userId) {
        return userId == null ? null : USER_NAMES.get(userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (answered) {
            return;
        }
        answered = true;

        boolean installed = isAppInstalled();
        Intent result = new Intent();
        if (ACTION_LOGIN.equals(getIntent().getAction())) {
            if (!installed) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            result.putExtra(EXTRA_USER_ID, deviceUserId());
            result.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME);
        } else if (!installed) {
            result.putExtra(EXTRA_ERROR, "Facebook app is not installed");
        } else if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CONTENT))) {
            result.putExtra(EXTRA_ERROR, "Nothing to share");
        } else {
            result.putExtra(EXTRA_POST_ID, deviceUserId() + "_" + System.currentTimeMillis());
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean isAppInstalled() {
        try {
            getPackageManager().getApplicationInfo(APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The device's Facebook user: made on the first sign-in and kept afterwards.
     */
    private String deviceUserId() {
        SharedPreferences prefs = getSharedPreferences("facebook_standin", MODE_PRIVATE);
        String id = prefs.getString(EXTRA_USER_ID, null);
        if (id == null) {
            id = String.valueOf(1000000000000L + Math.abs(new Random().nextLong() % 9000000000000L));
            prefs.edit().putString(EXTRA_USER_ID, id)
                    .putString(PREF_USER_NAME, "Facebook User " + id.substring(id.length() - 4)).apply();
        }
        USER_NAMES.put(id, prefs.getString(PREF_USER_NAME, ""));
        return id;
    }
}

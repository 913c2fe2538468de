/*
 * Stand-in for the LINE login screen. With the LINE app (jp.naver.line.android) installed it
 * signs in the device's LINE user (one id kept per device) with a fresh token; without it, it
 * answers an authentication-agent error. Backing out answers CANCEL, as the real screen does.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.linecorp.linesdk.LineApiResponseCode;

import java.util.UUID;

public class LineLoginActivity extends Activity {

    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_CODE = "response_code";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_USER_ID = "user_id";

    private boolean answered;

    @Override
    protected void onResume() {
        super.onResume();
        if (answered) {
            return;
        }
        answered = true;

        Intent result = new Intent();
        try {
            // Only checks that the LINE app is installed, and the channel id extra is never read.
            // Without the app it answers an error, whereas the LINE SDK falls back to login in the
            // browser.
            getPackageManager().getApplicationInfo("jp.naver.line.android", 0);
            result.putExtra(EXTRA_CODE, LineApiResponseCode.SUCCESS.name());
            result.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            result.putExtra(EXTRA_USER_ID, deviceUserId());
            setResult(RESULT_OK, result);
        } catch (PackageManager.NameNotFoundException e) {
            result.putExtra(EXTRA_CODE, LineApiResponseCode.AUTHENTICATION_AGENT_ERROR.name());
            result.putExtra(EXTRA_MESSAGE, "LINE is not installed");
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answered = true;
        Intent result = new Intent();
        result.putExtra(EXTRA_CODE, LineApiResponseCode.CANCEL.name());
        result.putExtra(EXTRA_MESSAGE, "Login was cancelled");
        setResult(RESULT_CANCELED, result);
        finish();
    }

    private String deviceUserId() {
        SharedPreferences prefs = getSharedPreferences("line_standin", MODE_PRIVATE);
        String id = prefs.getString(EXTRA_USER_ID, null);
        if (id == null) {
            id = "U" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(EXTRA_USER_ID, id).apply();
        }
        return id;
    }
}

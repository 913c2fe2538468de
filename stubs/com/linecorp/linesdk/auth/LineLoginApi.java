/*
 * Stand-in for the LINE SDK's login API: the login screen's intent and its answer.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    /**
     * The params are ignored here, whereas the LINE SDK passes their scopes on to the login
     * screen.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineLoginActivity.class)
                .putExtra(LineLoginActivity.EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("Callback intent is null"));
        }
        LineApiResponseCode code = LineApiResponseCode.valueOf(data.getStringExtra(LineLoginActivity.EXTRA_CODE));
        if (code != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(code, null, null,
                    new LineApiError(data.getStringExtra(LineLoginActivity.EXTRA_MESSAGE)));
        }
        return new LineLoginResult(code,
                new LineCredential(new LineAccessToken(data.getStringExtra(LineLoginActivity.EXTRA_TOKEN))),
                new LineProfile(data.getStringExtra(LineLoginActivity.EXTRA_USER_ID)), null);
    }
}

/*
 * Stand-in for Google Play services' GoogleSignInApi: the sign-in screen's intent, its answer,
 * and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(client.getContext(), SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_CLIENT_ID, options == null ? null : options.serverClientId);
    }

    /**
     * A missing answer counts as a sign-in the user left.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(SignInActivity.STATUS_CANCELED, "Sign-in was cancelled"), null);
        }
        int code = data.getIntExtra(SignInActivity.EXTRA_STATUS, SignInActivity.STATUS_CANCELED);
        Status status = new Status(code, data.getStringExtra(SignInActivity.EXTRA_MESSAGE));
        GoogleSignInAccount account = null;
        if (status.isSuccess()) {
            account = new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                    data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN));
        }
        return new GoogleSignInResult(status, account);
    }

    /**
     * Signs nothing out and always reports success with status 0, whereas Play services clears the
     * signed-in account.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, null));
    }
}

/*
 * Stand-in for Google Play services' sign-in screen. It signs in with the first Google account
 * on the device (AccountManager type "com.google"): the account id is a stable id made from the
 * account name and the id token a fresh one. With no account it answers "sign-in required".
 * Backing out answers "cancelled", as the real screen does.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";

    static final int STATUS_SIGN_IN_REQUIRED = 4;
    static final int STATUS_CANCELED = 12501;

    private boolean answered;

    @Override
    protected void onResume() {
        super.onResume();
        if (answered) {
            return;
        }
        answered = true;

        Intent result = new Intent();
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            result.putExtra(EXTRA_STATUS, STATUS_SIGN_IN_REQUIRED);
            result.putExtra(EXTRA_MESSAGE, "No Google account on this device");
            setResult(RESULT_CANCELED, result);
        } else {
            UUID id = UUID.nameUUIDFromBytes(accounts[0].name.getBytes(StandardCharsets.UTF_8));
            result.putExtra(EXTRA_STATUS, 0);
            result.putExtra(EXTRA_ID, new BigInteger(id.toString().replace("-", ""), 16).toString());
            result.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answered = true;
        Intent result = new Intent();
        result.putExtra(EXTRA_STATUS, STATUS_CANCELED);
        result.putExtra(EXTRA_MESSAGE, "Sign-in was cancelled");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}

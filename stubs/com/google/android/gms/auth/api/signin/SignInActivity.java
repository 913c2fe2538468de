/*
 * Stand-in for Google Play services' sign-in screen. It signs in with the first Google account
 * on the device (AccountManager type "com.google"): the account id is a stable id made from the
 * account name and the id token a fresh one. With no account it answers "sign-in required".
 * The id token also serves as the server auth code: the token endpoint stand-in redeems it, once,
 * for the client it was asked for.
 * Backing out answers "cancelled", as the real screen does.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";

    static final int STATUS_SIGN_IN_REQUIRED = 4;
    static final int STATUS_CANCELED = 12501;

    /** "client id code" of each code issued and not yet redeemed, with the account id. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private boolean answered;

    /** The account id of a code this screen issued for this client; null for any other, or again. */
    public static String redeem(String clientId, String code) {
        return issued.remove(clientId + " " + code);
    }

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
            String code = UUID.randomUUID().toString();
            String accountId = new BigInteger(id.toString().replace("-", ""), 16).toString();
            issued.put(getIntent().getStringExtra(EXTRA_CLIENT_ID) + " " + code, accountId);
            result.putExtra(EXTRA_STATUS, 0);
            result.putExtra(EXTRA_ID, accountId);
            result.putExtra(EXTRA_ID_TOKEN, code);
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

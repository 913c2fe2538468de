/*
 * Stand-in for Google Play services' signed-in account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    /**
     * The stand-in's sign-in issues one code, which also serves as the server auth code.
     */
    public String getServerAuthCode() {
        return idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}

/*
 * Signs a user in with Google through the Play services GoogleApiClient and hands the result to a
 * ThirdLoginCallback as a small JSON string. init reads the app id and client id from manifest
 * metadata. onStart builds the client once Play services are found and connects it. login signs
 * out and then starts the sign-in activity, and onActivityResult turns the returned intent into
 * success or error. The callback from the latest login call receives each outcome, and onStop
 * disconnects the client.
 */
package com.nd.third.google.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.util.SdkUtil;

public class GoogleLoginImpl implements GoogleApiClient.ConnectionCallbacks
        , GoogleApiClient.OnConnectionFailedListener
        , IThirdLogin{

    /**
     * Replaced on each login call, so a sign-in still open from an earlier call reports to the
     * newest callback; it may be null, and each use checks it.
     */
    private ThirdLoginCallback callback;
    /**
     * Request code used by startActivityForResult and matched in onActivityResult; the host
     * activity must forward its results here for handleSignInResult to run.
     */
    private static int signInRequestCode = 10001;
    /**
     * Null until onStart finds Play services; it stays null while they are missing, so each later
     * onStart calls initClient again.
     */
    private GoogleApiClient apiClient;
    private String appId;
    private String authClientId;
    /**
     * False until initClient runs, so a login before the first onStart reports
     * NOT_INSTALLED_GOOGLE.
     */
    private boolean playServicesAvailable;

    /**
     * Throws RuntimeException when either metadata value is missing or empty; authClientId must be
     * read here because initClient builds the sign-in options from it.
     */
    @Override
    public void init(Context context) {
        appId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.ApplicationId");
        if (TextUtils.isEmpty(appId)){
            throw new RuntimeException("Google appId is not configured in the AndroidManifest.xml file");
        }
        authClientId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.auth_client_id");
        if (TextUtils.isEmpty(authClientId)){
            throw new RuntimeException("Google authId is not configured in the AndroidManifest.xml file");
        }
    }

    /**
     * Checks Play services on the given activity and, only on SUCCESS, builds a client that asks
     * for a server auth code, an ID token and the email, all tied to authClientId, with this
     * object as its connection listener.
     */
    private void initClient(Activity activity){

        //检测GoogleService服务
        playServicesAvailable = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS){
            playServicesAvailable = false;
        }

        if (playServicesAvailable){
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(authClientId)
                    .requestIdToken(authClientId)
                    .requestEmail()
                    .build();

            apiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
        }
    }

    /**
     * onStart must have run first; otherwise playServicesAvailable is still false and the error
     * path is taken.
     */
    @Override
    public void login(final Activity activity, ThirdLoginCallback thirdLoginCallback) {
        //1、回调
        //2、playServicesAvailable
        //3、startSignIn
        this.callback = thirdLoginCallback;

        if (!playServicesAvailable){
            if (this.callback != null) {
                this.callback.onError(LoginError.NOT_INSTALLED_GOOGLE, null);
            }
        } else {
            startSignIn(activity);
        }
    }

    private void startSignIn(final Activity activity) {
        try {

            // Both guards report GOOGLE_LOGIN_FAILED with a null message and return before any
            // sign-in starts.
            if(this.apiClient == null){
                if (this.callback != null) {
                    this.callback.onError(LoginError.GOOGLE_LOGIN_FAILED, null);
                }
                return;
            }


            if(this.apiClient.getContext() == null){
                if (this.callback != null) {
                    this.callback.onError(LoginError.GOOGLE_LOGIN_FAILED, null);
                }
                return;
            }

            // Signs out any cached account first and launches the sign-in intent only from the
            // sign-out result, so the launch waits for sign-out to finish; the status is not
            // inspected, so sign-in starts whatever the sign-out outcome.
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback() {

                public void launchSignInIntent(@NonNull Status status) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                    activity.startActivityForResult(signInIntent, signInRequestCode);
                }

                @Override
                public void onResult(@NonNull Result result) {
                    launchSignInIntent((Status) result);
                }
            });

        } catch (Exception e) {
            // Any exception while setting up the sign-out or its callback is reported as
            // GOOGLE_LOGIN_FAILED without a message.
            if (this.callback != null) {
                this.callback.onError(LoginError.GOOGLE_LOGIN_FAILED, null);
            }
        }

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    /**
     * Builds the client lazily, or again if Play services were missing before, then connects;
     * onStop disconnects, so calls should follow the activity lifecycle.
     */
    @Override
    public void onStart(Activity activity) {
        if (apiClient == null){
            initClient(activity);
        }

        if (apiClient != null){
            apiClient.connect();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (apiClient == null){
            return;
        }

        if (apiClient.isConnected()){
            apiClient.disconnect();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // resultCode is ignored; success or failure is decided only from the sign-in result inside
        // the intent.
        if (requestCode == signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {

        // Read before the success check so both error branches can pass it on; stays null when the
        // result or its status is null.
        String errMsg = null;
        if (result != null){
            Status status = result.getStatus();
            if (status != null){
                errMsg = status.getStatusMessage();
            }
        }

        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null){
                // Builds, for example, {"appId":"A","idToken":"T","openId":"123"} from the
                // manifest app id, the account's ID token and its account id, inserted as they
                // are.
                String info = String.format("{\"appId\":\"%1$s\",\"idToken\":\"%2$s\",\"openId\":\"%3$s\"}"
                        , appId
                        , acct.getIdToken()
                        , acct.getId());
                if (this.callback != null) {
                    this.callback.onSuccess(info);
                }
            } else {
                // A successful result without an account is still reported as a failure.
                if (this.callback != null) {
                    this.callback.onError(LoginError.GOOGLE_LOGIN_FAILED, errMsg);
                }
            }

        } else {
            if (this.callback != null) {
                this.callback.onError(LoginError.GOOGLE_LOGIN_FAILED, errMsg);
            }
        }
    }


    /**
     * Connection events are not acted on; sign-in failures reach the callback through startSignIn
     * or handleSignInResult.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void logout() {
        // Signs out without waiting for the result; does nothing before the client has been built.
        if (apiClient != null){
            Auth.GoogleSignInApi.signOut(apiClient);
        }
    }
}

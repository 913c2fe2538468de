/*
 * Stand-in for the Facebook SDK's LoginManager: opens the stand-in Facebook app's login screen
 * for a result and hands its answer to the callback registered on the CallbackManager.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookAppActivity;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * A manager not from CallbackManager.Factory fails here with ClassCastException, where the SDK
     * throws FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(FacebookAppActivity.REQUEST_LOGIN,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                            return;
                        }
                        AccessToken token = FacebookAppActivity.tokenFrom(data);
                        if (token == null) {
                            callback.onError(FacebookAppActivity.errorFrom(data));
                            return;
                        }
                        callback.onSuccess(new LoginResult(token));
                    }
                });
    }

    /**
     * Permissions go unchecked; the SDK rejects publish permissions with a FacebookException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = FacebookAppActivity.appIntent(activity, FacebookAppActivity.ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, FacebookAppActivity.REQUEST_LOGIN);
    }

    /** The same from a support Fragment, whose onActivityResult gets the answer. */
    public void logInWithReadPermissions(android.support.v4.app.Fragment fragment, Collection<String> permissions) {
        Intent intent = FacebookAppActivity.appIntent(fragment.getActivity(), FacebookAppActivity.ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, FacebookAppActivity.REQUEST_LOGIN);
    }

    /**
     * Clears only the token; the SDK also clears the current Profile.
     */
    public void logOut() {
        FacebookAppActivity.clearToken();
    }
}

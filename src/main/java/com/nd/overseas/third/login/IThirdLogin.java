package com.nd.overseas.third.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A third-party login handler. ThirdLoginManager builds each one by class name from the
 * platform config, calls init once, and forwards login, the host Activity's lifecycle and
 * results, and logout to it.
 */
public interface IThirdLogin {

    void init(Context context);

    void login(Activity activity, ThirdLoginCallback callback);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void logout();
}

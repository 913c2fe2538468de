package com.nd.overseas.third.login;

import com.nd.overseas.third.manager.ThirdCallback;

/**
 * Result of a third-party login. onSuccess gets the platform's OAuth data as a JSON string.
 */
public interface ThirdLoginCallback extends ThirdCallback {

    void onSuccess(String oauthJson);
}

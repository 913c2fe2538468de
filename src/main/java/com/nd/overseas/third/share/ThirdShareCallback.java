package com.nd.overseas.third.share;

import com.nd.overseas.third.manager.ThirdCallback;

/**
 * Result of a third-party share.
 */
public interface ThirdShareCallback extends ThirdCallback {

    void onSuccess();
}

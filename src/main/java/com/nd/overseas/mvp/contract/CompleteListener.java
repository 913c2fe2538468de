/*
 * One-method callback interface with a single no-argument onComplete method.
 */
package com.nd.overseas.mvp.contract;

public interface CompleteListener {
    void onComplete();
}

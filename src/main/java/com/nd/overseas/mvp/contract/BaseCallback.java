/*
 * Base callback whose start and stop hooks do nothing unless overridden.
 */
package com.nd.overseas.mvp.contract;

public abstract class BaseCallback {
    public void onStart(){

    };
    public void onStop(){

    };
}

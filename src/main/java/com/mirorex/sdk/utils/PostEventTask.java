/*
 * Sends one prebuilt event JSON through HttpUtils.postSDData; Utils.postEvent runs it on a new
 * thread.
 */
package com.mirorex.sdk.utils;

import org.json.JSONObject;

class PostEventTask implements Runnable {
    private final JSONObject paramObj;

    PostEventTask(JSONObject _paramObj) {
        this.paramObj = _paramObj;
    }

    @Override
    public void run() {
        HttpUtils.postSDData(paramObj);
    }
}

/*
 * Looks up the advertising ID on a background thread through AdvertisingIdClient, logs it, and
 * passes it to U8SDK.onResult with code 30001.
 */
package com.mirorex.sdk.utils;

import android.util.Log;

import com.u8.sdk.U8SDK;

class AdvertisingIdTask implements Runnable {
    final Utils owner;

    AdvertisingIdTask(Utils _owner) {
        this.owner = _owner;
    }

    @Override
    public void run() {
        // Starts empty, so a failed lookup is still reported, as "".
        String androidID = "";
        try {
            androidID = AdvertisingIdClient.getAdvertisingIdInfo(U8SDK.getInstance().getContext()).getId();
            Log.d("s6", "advertisingId" + androidID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        U8SDK.getInstance().onResult(
                30001, androidID);
    }
}

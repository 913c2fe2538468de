/*
 * Reads error records stored under the "SD_ERROR_DATA" preference, parses them as a JSON array and
 * posts each object through HttpUtils.postExceptionSDData; Utils.postException runs it on a new
 * thread.
 */
package com.mirorex.sdk.utils;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.tools.Loggers;

import org.json.JSONArray;
import org.json.JSONObject;

class PostExceptionTask implements Runnable {
    PostExceptionTask() {
    }

    @Override
    public void run() {
        String s6ErrorData = PreferenceUtil.getString(S6SDK.mContext, "SD_ERROR_DATA");
        // An empty stored string means there is nothing to send.
        boolean isEmpty = s6ErrorData.equals("");
        try {
            if (!isEmpty) {
                JSONArray jsonArr = new JSONArray(s6ErrorData);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    HttpUtils.postExceptionSDData(jsonObj);
                }
            }
        } catch (Exception e) {
            // A malformed array or a failed post ends the loop here, so records after the failing
            // one are not posted in this run.
            Loggers.writeLog("postEvent=postException=postEvent=" + e.getMessage());
            e.printStackTrace();
        }
    }
}

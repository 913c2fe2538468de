/*
 * Uploads one event log entry under action 999. setEventData stores four caller strings and calls
 * send(), and buildParams adds the device model and Android release to them. The response carries
 * no data, so the listener only receives the server's result code.
 */
package com.nd.overseas.request.task;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * Uploads an event log entry.
 */

public class EventLogRequest extends BaseRequest<String> {

    private static final String TAG = EventLogRequest.class.getSimpleName();

    private String eventCode;
    private String eventName;
    private String eventLog;
    private String logType;


    public EventLogRequest(Context context, NdCallbackListener<String> ndCallback) {
        super(context, ndCallback);


    }


    @Override
    protected short getActionId() {
        return 999;
    }


    /**
     * Each call overwrites the four fields before sending, so a reused instance sends only the
     * latest set of values.
     */
    public int setEventData(String eventCode, String eventName, String eventLog, String logType){
        this.eventCode = eventCode;
        this.eventName = eventName;
        this.eventLog = eventLog;
        this.logType = logType;

        return send();
    }

    @Override
    protected boolean parseResponse(ServerResponse serverResponse) {
        deliverResult(serverResponse, serverResponse.getResultCode(), null);

        return true;
    }


    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("EventCode",eventCode);
        map.put("EventName",eventName);
        map.put("EventLog",eventLog);
        map.put("LogType",logType);
        // The device fields come from android.os.Build rather than from the caller, so callers
        // pass only event data.
        map.put("MobileModel", Build.MODEL);
        map.put("OsVersion",Build.VERSION.RELEASE);

        return map;
    }

    @Override
    protected int getCryptoType() {
        return 2;
    }
}

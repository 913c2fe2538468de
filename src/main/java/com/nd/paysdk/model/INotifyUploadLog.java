package com.nd.paysdk.model;

/**
 * Uploads one pay log line (logType "Error" or "Info").
 */
public interface INotifyUploadLog {
    void upload(String eventCode, String eventName, String eventLog, String logType);
}

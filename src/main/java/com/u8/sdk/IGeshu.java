/*
 * The event-reporting calls a plug-in implements: upload settings as getter and setter pairs, plus
 * single, begin and end events carrying Properties.
 */
package com.u8.sdk;

import java.util.Properties;

/**
 * The event-reporting plug-in (type 15).
 */
public interface IGeshu extends IPlugin {
    boolean getEnableSmartReporting();

    int getMaxBatchReportCount();

    long getSessionTimoutMillis();

    int getUploadPeriodMinutes();

    int getUploadStrategyType();

    void setEnableSmartReporting(boolean enable);

    void setMaxBatchReportCount(int count);

    void setSessionTimoutMillis(long millis);

    void setUploadPeriodMinutes(int minutes);

    /**
     * Takes a String, while getUploadStrategyType returns an int.
     */
    void setUploadStrategyType(String type);

    void onEvent(String eventId, Properties properties);

    void onBeginEvent(String eventId, Properties properties);

    void onEndEvent(String eventId, Properties properties);
}

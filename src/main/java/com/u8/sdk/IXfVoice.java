package com.u8.sdk;

/**
 * The speech plug-in (type 30); its callback sits in U8XfVoice.xfCallback.
 */
public interface IXfVoice extends IPlugin {
    void startSpeak(String speakText, int speed, int vcname, int vcvolume);

    void stopListening();
}

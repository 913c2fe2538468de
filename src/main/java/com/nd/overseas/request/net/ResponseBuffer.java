package com.nd.overseas.request.net;

/**
 * Holds the body of a reply; RequestSender fills it before it reports the response.
 */
public class ResponseBuffer {
    private volatile byte[] data;

    public byte[] getData() {
        return data;
    }

    void setData(byte[] data) {
        this.data = data;
    }
}

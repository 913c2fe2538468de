package com.nd.overseas.request.builder;

import com.nd.overseas.request.crypto.AESCodec;

/**
 * Builds the device's session data: the AES key that session init hands to the server.
 */
public class DeviceDataBuilder {
    public byte[] build() {
        return new AESCodec().fetchKey();
    }
}

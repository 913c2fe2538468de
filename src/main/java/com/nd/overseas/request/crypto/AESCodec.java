package com.nd.overseas.request.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES session cipher: AES/CBC/PKCS5Padding with a random 16-byte IV put in front of the cipher
 * text.
 */
public class AESCodec {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private byte[] key;

    public AESCodec() {
    }

    public AESCodec(byte[] key) {
        this.key = key;
    }

    /**
     * A new random 128-bit key.
     */
    public byte[] fetchKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, new SecureRandom());
            key = generator.generateKey().getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        return key;
    }

    public byte[] encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return out;
    }
}

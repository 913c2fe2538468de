/*
 * Provides static helpers for request payloads. They cover RSA encryption with a public key taken
 * from shared preferences or a built-in default, and AES encryption with a single lazily created
 * key held on the SDK's device info. They also cover GZIP compression and decompression, and a
 * Base64 decoder that inverts every byte. The RSA path reads the stored key model on each call, so
 * storePublicKey changes the key that later encrypt and encryptToString calls use. compress,
 * decompress and encryptString report failure by returning null.
 */
package com.nd.overseas.request.util;

import android.content.Context;

import com.nd.overseas.core.AccountInfo;
import com.nd.overseas.core.SdkCore;
import com.nd.overseas.request.config.UrlConfig;
import com.nd.overseas.request.crypto.AESCodec;
import com.nd.overseas.request.crypto.RsaUtil;
import com.nd.overseas.util.SharedPrefsUtil;
import com.nd.paysdk.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RequestCrypto {

    public static byte[] encrypt(byte[] bytes_req, Context context) {
        // Null or empty input returns null before any key is built.
        if (bytes_req == null || bytes_req.length == 0) return null;

        RSAPublicKey publicKey = getPublicKey(context);
        byte[] rsa_bytes_res = RsaUtil.encrypt(publicKey, bytes_req);
        return rsa_bytes_res;
    }

    public static RSAPublicKey getPublicKey(Context context){
        // A stored key model takes priority, and the built-in default is used only when none has
        // been saved.
        String keyModel = SharedPrefsUtil.getPubKeyModel(context);
        if (keyModel == null) {
            keyModel = UrlConfig.getDefaultPublicKey();
        }
        RSAPublicKey publicKey = RsaUtil.createPublicKey(keyModel, "10001");
        return publicKey;
    }


    /**
     * 对需要进行gzip压缩后的byte数组进行压缩
     */
    public static byte[] compress(byte[] bytes_res) {
        GZIPOutputStream gzipOutputStream = null;
        ByteArrayOutputStream baos = null;
        byte[] bytesCompressed = null;   //这就是该压缩后的字节数组了

        try {
            baos = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(baos);
            gzipOutputStream.write(bytes_res);
            //必须使用flush后close（即finish）
            gzipOutputStream.flush();
            // toByteArray is read after close because only then has the GZIP trailer been written
            // into baos.
            gzipOutputStream.close();
            bytesCompressed = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the caller gets null, never a partial array.
            bytesCompressed = null;
        }
        return bytesCompressed;
    }

    /**
     * 对需要解压的gzip byte[]数组进行解压，失败时返回null
     */
    public static byte[] decompress(byte[] bytes_res) {
        GZIPInputStream gis = null;
        byte[] result = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes_res);
            gis = new GZIPInputStream(bais);
            byte[] buffer_bytes = new byte[1024];
            int buffer_length = 0;
            // Starting from an empty array means valid but empty GZIP data yields a zero-length
            // result rather than null.
            result = new byte[0];
            // 一部分一部分的读取数据，当没有数据的时候，会返回-1
            while ((buffer_length = gis.read(buffer_bytes)) != -1) {
                byte[] arraryClone = result;
                // Each pass grows result by exactly the bytes just read. With reads of 1024 and
                // then 300 bytes, result goes from 0 to 1024 to 1324 bytes.
                result = new byte[arraryClone.length + buffer_length];
                // 把数据copy到新的数组对象中
                System.arraycopy(arraryClone, 0, result, 0, arraryClone.length);
                System.arraycopy(buffer_bytes, 0, result, arraryClone.length, buffer_length);
            }
            gis.close();
            bais.close();

        } catch (IOException e) {
            e.printStackTrace();
            // Corrupt or non-GZIP input ends here and returns null.
            result = null;
        } finally {
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * 获取缓存的keyBytes，没有时生成新的
     */
    public static byte[] getCachedKeyBytes() {
        // The second check inside the lock means racing first callers generate only one key. Later
        // calls return the key kept on AccountInfo.
        AccountInfo localInfo = SdkCore.getInstance().getDeviceInfo();
        if (localInfo.data == null) {
            synchronized (RequestCrypto.class) {
                if (localInfo.data == null) {
                    AESCodec aesCodec = new AESCodec();
                    // The key is stored on the shared device info object, so every later
                    // encryptString call uses this same key.
                    localInfo.data = aesCodec.fetchKey();
                }
            }
        }
        return localInfo.data;
    }

    public static RSAPublicKey storePublicKey(Context context, String keyModel) {
        // Saving first makes later getPublicKey and getPublicKeyString calls return this key model
        // instead of the default.
        SharedPrefsUtil.savePubKeyModel(context, keyModel);
        RSAPublicKey publicKey = RsaUtil.createPublicKey(keyModel, "10001");
        return publicKey;
    }

    public static String getPublicKeyString(Context context) {
        String keyModel = SharedPrefsUtil.getPubKeyModel(context);
        if (keyModel == null) {
            keyModel = UrlConfig.getDefaultPublicKey();
        }
        return keyModel;
    }

    /**
     * String异或解码
     */
    public static String xorDecode(String x_res) {
        byte[] bytes_res = Base64.decode(x_res);
        for (int i = 0; i < bytes_res.length; i++) {
            // Every bit of each byte is inverted, and applying the same step again restores the
            // original bytes. The final String uses the platform default charset.
            bytes_res[i] = (byte) ~bytes_res[i];
        }
        return new String(bytes_res);
    }

    public static String encryptString(String string_req) {
        String string_res = null;
        // The codec is built before the blank check, so even a null or blank input triggers
        // creation of the cached key.
        AESCodec aesCodec = new AESCodec(getCachedKeyBytes());
        // Null, empty or whitespace-only input returns null, and any exception during encryption
        // also leaves null as the result.
        if (string_req != null && !(string_req.trim().equals("".trim()))) {
            try {
                byte[] bytes_req = aesCodec.encrypt(string_req);
                string_res = Base64.encode(bytes_req);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return string_res;
    }

    public static String encryptToString(Context context, byte[] data) {
        if (data == null) return null;
        RSAPublicKey publicKey = getPublicKey(context);
        // Unlike encrypt, an empty array is not rejected here; only null returns null.
        return Base64.encode(RsaUtil.encrypt(publicKey, data));
    }
}

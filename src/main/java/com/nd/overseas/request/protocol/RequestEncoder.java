package com.nd.overseas.request.protocol;

import android.content.Context;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.request.util.RequestCrypto;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Builds the body of a request to the account server, a UTF-8 JSON object:
 * <pre>
 * ActionId   the action (1 session init, 65 login, ...)
 * CryptoType how Data is sealed: 0 plain JSON, 1 RSA with the server's public key (Base64),
 *            2 AES with the session key (Base64)
 * AppId, SessionId
 * PubKey, Key  session init only: the RSA modulus in use and the AES session key sealed with it
 * Data       the parameters as a JSON object
 * </pre>
 */
public class RequestEncoder {
    private static final short ACTION_SESSION_INIT = 1;

    private final byte cryptoType;
    private final short actionId;
    private final Context context;

    public RequestEncoder(byte cryptoType, short actionId, Context context) {
        this.cryptoType = cryptoType;
        this.actionId = actionId;
        this.context = context;
    }

    public byte[] encode(HashMap<String, String> params) {
        try {
            JSONObject data = new JSONObject();
            if (params != null) {
                for (String key : params.keySet()) {
                    data.put(key, params.get(key) == null ? "" : params.get(key));
                }
            }
            SdkCore core = SdkCore.getInstance();
            JSONObject body = new JSONObject();
            body.put("ActionId", actionId);
            body.put("CryptoType", cryptoType);
            body.put("AppId", core.getAppInfo() != null ? core.getAppInfo().getAppId() : 0);
            body.put("SessionId", core.getSessionId() == null ? "" : core.getSessionId());
            if (actionId == ACTION_SESSION_INIT) {
                body.put("PubKey", RequestCrypto.getPublicKeyString(context));
                body.put("Key", RequestCrypto.encryptToString(context, RequestCrypto.getCachedKeyBytes()));
            }
            String text = data.toString();
            switch (cryptoType) {
                case 1:
                    body.put("Data", RequestCrypto.encryptToString(context, text.getBytes(StandardCharsets.UTF_8)));
                    break;
                case 2:
                    body.put("Data", RequestCrypto.encryptString(text));
                    break;
                default:
                    body.put("Data", text);
                    break;
            }
            return body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}

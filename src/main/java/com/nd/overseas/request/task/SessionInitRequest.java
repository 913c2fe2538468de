/*
 * Opens a server session. execute sends device, screen and key material with crypto type 0, and
 * parseResponse stores the returned session id on SdkCore. It clears the logged-in user if that
 * user is still the object captured at construction, then writes response strings onto the shared
 * device AccountInfo. The listener receives code 0 once a response is parsed.
 */
package com.nd.overseas.request.task;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.core.AccountInfo;
import com.nd.overseas.core.SdkCore;
import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.request.util.RequestCrypto;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * Session 初始化
 */

public class SessionInitRequest extends BaseRequest<Void> {

    /** The user logged in when this request was made; a login after it is not undone. */
    private final NdUserInfo userAtSend = SdkCore.getInstance().getUserInfo();

    public SessionInitRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int execute() {
        return send();
    }

    @Override
    protected short getActionId() {
        return 1;
    }

    @Override
    protected boolean parseResponse(ServerResponse serverResponse) {
        SdkCore.getInstance().setSessionId(serverResponse.getString("SessionId"));
        // The check uses reference equality, so a different NdUserInfo object set after
        // construction is never cleared, even if it describes the same account.
        if( SdkCore.getInstance().isLoggedIn() && SdkCore.getInstance().getUserInfo() == userAtSend ) {
            // 重新初始化 登陆信息
            SdkCore.getInstance().setUserInfo((NdUserInfo) null);
        }
        // The AccountInfo from SdkCore is changed in place, so other holders of it see the new
        // values. forceUpdate is set to true on every parsed session init.
        AccountInfo deviceInfo = SdkCore.getInstance().getDeviceInfo();
        deviceInfo.name = serverResponse.getString("ServerTime");
        deviceInfo.url = serverResponse.getString("AppName");
        deviceInfo.agreementUrl = serverResponse.getString("ProtocolUrl");
        deviceInfo.forceUpdate = true;
        // Passes 0 instead of serverResponse.getResultCode(), so the listener sees success
        // whenever parsing gets this far.
        deliverResult(serverResponse, 0, null);
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Key names come from RequestCrypto.xorDecode. The public key and an encrypted copy of the
        // cached key bytes are sent together with the device id, the screen size and the model.
        map.put(RequestCrypto.xorDecode(""), RequestCrypto.getPublicKeyString(context));
        map.put(RequestCrypto.xorDecode(""), RequestCrypto.encryptToString(context, RequestCrypto.getCachedKeyBytes()));
        map.put(RequestCrypto.xorDecode(""), "");
        map.put(RequestCrypto.xorDecode(""), SdkUtil.getDeviceId(context));
        map.put(RequestCrypto.xorDecode(""), "");
        map.put(RequestCrypto.xorDecode(""), String.valueOf(SdkUtil.getScreenWidth(context)));
        map.put(RequestCrypto.xorDecode(""), String.valueOf(SdkUtil.getScreenHeight(context)));
        map.put(RequestCrypto.xorDecode(""), Build.MODEL);
        map.put(RequestCrypto.xorDecode(""), RequestCrypto.encryptString(SdkCore.getInstance().getAppInfo().getAppKey()));
        map.put(RequestCrypto.xorDecode(""), "");
        // The value is the wall-clock time in milliseconds taken when the parameters are built.
        map.put("OpenAppTime", String.valueOf(System.currentTimeMillis()));
        map.put("", com.nd.overseas.request.env.DeviceEnv.getInfoMap(context).get(""));
        // NetType is DeviceEnv.getNetType's int as a decimal string. ReleaseVersion prefixes the
        // Android release, so "Android" plus "13" gives "Android13".
        map.put("NetType", String.valueOf(com.nd.overseas.request.env.DeviceEnv.getNetType(context)));
        map.put("ReleaseVersion", "Android"+ Build.VERSION.RELEASE);
        map.put("", "");
        map.put("", "");
        return map;
    }

    @Override
    protected int getCryptoType() {
        return 0;
    }


}

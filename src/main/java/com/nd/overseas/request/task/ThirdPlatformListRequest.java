/*
 * Fetches the third-party login platforms for this app and carrier, and rebuilds the entries list
 * on SdkCore's device info from the reply. parseResponse turns each JSON element into a
 * LoginParams with a Platform and a display name, and skips unknown platform types. The listener
 * gets code 0 after parsing, whether the list was absent, complete or cut short by a JSON error.
 * requiresLogin returns true.
 */
package com.nd.overseas.request.task;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.protocol.ServerResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.SimUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * request for get third platform list
 */

public class ThirdPlatformListRequest extends BaseRequest<Void> {

    public ThirdPlatformListRequest(Context context, NdCallbackListener<Void> ndCallback) {
        super(context, ndCallback);
    }

    public int execute() {
        return send();
    }

    @Override
    protected short getActionId() {
        return 40;
    }

    @Override
    protected boolean parseResponse(ServerResponse serverResponse) {
        JSONArray platforms = serverResponse.getJSONArray("ThirdPlatformList");
        // If the response has no ThirdPlatformList, the existing entries are left as they were.
        if( platforms != null ) {
            ArrayList<LoginParams> paramsArrayList = null;
            // The list is created once and stored on device info; later calls clear and refill the
            // same object, so anyone holding it sees the new contents.
            if(SdkCore.getInstance().getDeviceInfo().entries == null ) {
                paramsArrayList = new ArrayList<LoginParams>();
                SdkCore.getInstance().getDeviceInfo().entries = paramsArrayList;
            }else {
                paramsArrayList = SdkCore.getInstance().getDeviceInfo().entries;
                paramsArrayList.clear();
            }
            try {
                int length = platforms.length();
                Resources resources = context.getResources();
                String name = null;
                JSONObject object = null;
                Platform platform = null;
                LoginParams loginParams = null;
                for (int i = 0; i < length; i++) {
                    object = platforms.getJSONObject(i);
                    loginParams = new LoginParams();
                    // A missing PlatformType defaults to -1. Any type that Platform.getPlatform
                    // maps to null is skipped, so the list can be shorter than the JSON array.
                    platform = Platform.getPlatform(object.optInt("PlatformType", -1));
                    if( platform == null ) {
                        continue;
                    }
                    loginParams.setPlatform(platform);
                    name = object.optString("PlatformName");
                    // optString gives an empty string for a missing name, so missing and empty
                    // names both fall back. A platform outside the six cases below keeps the empty
                    // name.
                    if( TextUtils.isEmpty(name) ) {
                        // fall back to the local display name when the server sends none
                        switch (loginParams.getPlatform()) {
                            case GOOGLE:
                                name = resources.getString(Res.string.nd_third_platform_google);
                                break;
                            case FACEBOOK:
                                name = resources.getString(Res.string.nd_third_platform_facebook);
                                break;
                            case WE_CHAT:
                                name = resources.getString(Res.string.nd_third_platform_we_chat);
                                break;
                            case LINE:
                                name = resources.getString(Res.string.nd_third_platform_line);
                                break;
                            case INSTAGRAM:
                                name = resources.getString(Res.string.nd_third_platform_instagram);
                                break;
                            case VTC:
                                name = resources.getString(Res.string.nd_third_platform_vtc);
                                break;
                        }
                    }
                    loginParams.setName(name);
                    paramsArrayList.add(loginParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        deliverResult(serverResponse, 0, null);
        return true;
    }

    @Override
    protected HashMap<String, String> buildParams() {
        // AppId defaults to 0 when no app info is set, and the request is still built.
        int appid = 0;
        if( SdkCore.getInstance().getAppInfo() != null ) {
            appid = SdkCore.getInstance().getAppInfo().getAppId();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("AppId", String.valueOf(appid));
        map.put("Carrier", SimUtil.getSimOperator(context));
        return map;
    }

    @Override
    protected int getCryptoType() {
        return 0;
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }
}

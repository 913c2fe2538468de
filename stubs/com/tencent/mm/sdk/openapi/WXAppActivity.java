/*
 * Stand-in for the WeChat app (com.tencent.mm) receiving a request. It authorizes a login with a
 * fresh one-time code standing for the device's WeChat user (one id kept per device), or sends
 * the shared message, and answers by starting the caller's <package>.wxapi.WXEntryActivity.
 * Backing out answers "user cancelled", as WeChat does. A server exchanges a code it was given
 * for the user's id once (exchangeCode), as WeChat's server does.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXAppActivity extends Activity {

    static final String APP_PACKAGE = "com.tencent.mm";

    static final String EXTRA_CALLER = "wx_caller";
    static final String EXTRA_TYPE = "wx_type";
    static final String EXTRA_TRANSACTION = "wx_transaction";
    static final String EXTRA_ERR_CODE = "wx_err_code";
    static final String EXTRA_ERR_STR = "wx_err_str";
    static final String EXTRA_CODE = "wx_code";

    static final String TYPE_AUTH = "auth";
    static final String TYPE_MESSAGE = "message";

    /** The codes issued and not yet exchanged, each with the user it stands for. */
    private static final Map<String, String> CODES = Collections.synchronizedMap(new HashMap<String, String>());

    private boolean answered;

    @Override
    protected void onResume() {
        super.onResume();
        if (!answered) {
            answer(BaseResp.ErrCode.ERR_OK);
        }
    }

    @Override
    public void onBackPressed() {
        if (!answered) {
            answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        }
    }

    private void answer(int errCode) {
        answered = true;
        String caller = getIntent().getStringExtra(EXTRA_CALLER);
        Intent resp = new Intent();
        resp.setClassName(caller, caller + ".wxapi.WXEntryActivity");
        resp.putExtra(EXTRA_TYPE, getIntent().getStringExtra(EXTRA_TYPE));
        resp.putExtra(EXTRA_TRANSACTION, getIntent().getStringExtra(EXTRA_TRANSACTION));
        resp.putExtra(EXTRA_ERR_CODE, errCode);
        if (errCode == BaseResp.ErrCode.ERR_OK && TYPE_AUTH.equals(getIntent().getStringExtra(EXTRA_TYPE))) {
            String code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(code, deviceUserId());
            resp.putExtra(EXTRA_CODE, code);
        }
        startActivity(resp);
        finish();
    }

    /**
     * The id of the user a code stands for; null for a code never issued or already exchanged.
     */
    public static String exchangeCode(String code) {
        return code == null ? null : CODES.remove(code);
    }

    private String deviceUserId() {
        SharedPreferences prefs = getSharedPreferences("wechat_standin", MODE_PRIVATE);
        String id = prefs.getString("open_id", null);
        if (id == null) {
            id = "o" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("open_id", id).apply();
        }
        return id;
    }
}

/*
 * Stand-in for the WeChat app (com.tencent.mm) receiving a request. It authorizes a login with a
 * fresh one-time code, or sends the shared message, and answers by starting the caller's
 * <package>.wxapi.WXEntryActivity. Backing out answers "user cancelled", as WeChat does.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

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
            resp.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        }
        startActivity(resp);
        finish();
    }
}

/*
 * Shows the account an automatic login found and lets the user keep it or choose another. On keep,
 * the autologin answer passes back to the caller unchanged.
 */
package com.dorbetor.intecom.vtc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.vtclogin.R_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers to go on with the account an automatic login found. Gets the autologin answer under
 * "responseData"; "continue" hands it back with RESULT_OK, "another account" ends with
 * RESULT_CANCELED.
 */
public class ReLogin extends Activity implements View.OnClickListener {

    private String responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_relogin);
        responseData = getIntent().getStringExtra("responseData");
        // The name stays empty when the answer has no info object or no accountName, or is not
        // JSON, so the message still shows with a blank name.
        String accountName = "";
        try {
            JSONObject info = new JSONObject(responseData).optJSONObject("info");
            if (info != null) {
                accountName = info.optString("accountName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R_2.id.tv_Message)).setText(getString(R_2.string.sdk_relogin_message, accountName));
        findViewById(R_2.id.btn_OK).setOnClickListener(this);
        findViewById(R_2.id.btn_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than OK, not only Cancel, ends with RESULT_CANCELED.
        if (v.getId() == R_2.id.btn_OK) {
            Intent data = new Intent();
            // The answer goes back exactly as it came in through the intent.
            data.putExtra("responseData", responseData);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

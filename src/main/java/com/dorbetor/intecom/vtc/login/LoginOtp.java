package com.dorbetor.intecom.vtc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Asks for the one-time code a login needs (server code -1000). Returns it with RESULT_OK under
 * VTCString.SECURE_CODE, with the code's type under VTCString.SECURE_TYPE; the caller logs in
 * again with them. LoginOtpNew and ActiveOtp are this screen with their own use of the code (onCode).
 */
public class LoginOtp extends Activity implements View.OnClickListener {

    /** Secure type of a code sent by SMS. */
    public static final String SECURE_TYPE_SMS = "1";

    private EditText txtOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_otp);
        txtOtp = (EditText) findViewById(R_2.id.txt_Otp);
        findViewById(R_2.id.btn_Confirm).setOnClickListener(this);
        findViewById(R_2.id.btn_Back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R_2.id.btn_Back) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String otp = txtOtp.getText().toString().trim();
        if (otp.isEmpty()) {
            Crouton.makeText(this, getString(R_2.string.sdk_otp_message), Style.ALERT).show();
            return;
        }
        onCode(otp);
    }

    /** What the entered code is for; here it goes back to the caller. */
    protected void onCode(String otp) {
        Intent data = new Intent();
        data.putExtra(VTCString.SECURE_CODE, otp);
        data.putExtra(VTCString.SECURE_TYPE, SECURE_TYPE_SMS);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }
}

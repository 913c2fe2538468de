/*
 * Shows the captcha input layout. When OK is pressed with non-blank text, it closes and passes the
 * trimmed text to the ValidateToken given at construction.
 */
package com.dorbetor.intecom.vtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.vtclogin.R_2;

/**
 * Asks for the captcha text the phone registration is checked with, and hands it on.
 */
public class DLInputCaptcha extends Dialog implements View.OnClickListener {

    public interface ValidateToken {
        void onValidate(String token);
    }

    private final ValidateToken validateToken;
    private EditText txtCaptcha;

    public DLInputCaptcha(Context context, ValidateToken validateToken) {
        super(context);
        this.validateToken = validateToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_dl_input_captcha);
        // Looked up in onCreate; onClick reads it, which is safe since OK exists only after this
        // runs.
        txtCaptcha = (EditText) findViewById(R_2.id.txt_Captcha);
        ((Button) findViewById(R_2.id.btn_OK)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String token = txtCaptcha.getText().toString().trim();
        // Blank or whitespace-only input leaves the dialog open with no message.
        if (!token.isEmpty()) {
            // The dialog is closed before the callback runs, so the callback sees it already
            // dismissed.
            dismiss();
            validateToken.onValidate(token);
        }
    }
}

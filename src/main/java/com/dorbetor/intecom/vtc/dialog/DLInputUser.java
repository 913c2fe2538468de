package com.dorbetor.intecom.vtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.vtclogin.R_2;

/**
 * Asks for a VTC account name when a Facebook or Google sign-in has no VTC account yet. OK hands
 * the name, with the social login's type and token, to the listener set.
 */
public class DLInputUser extends Dialog implements View.OnClickListener {

    /** Listener of the login screen: token, account name, password. */
    public interface OnClickAcceptListener {
        void onClickAccept(String accessToken, String account, String password);
    }

    /** Listener of the register and login-fragment screens: account name, social type, token. */
    public interface onClickAccept {
        void onClick(String userName, String socialType, String accessToken);
    }

    private final String oauthSystemId;
    private final String accessToken;
    private OnClickAcceptListener acceptListener;
    private onClickAccept clickAccept;
    private EditText txtUserName;

    public DLInputUser(Context context, String oauthSystemId, String accessToken) {
        super(context);
        this.oauthSystemId = oauthSystemId;
        this.accessToken = accessToken;
    }

    public void setOnClickAccept(OnClickAcceptListener listener) {
        this.acceptListener = listener;
    }

    public void setOnClickAccept(onClickAccept listener) {
        this.clickAccept = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_dl_input_user);
        txtUserName = (EditText) findViewById(R_2.id.txt_UserName);
        ((Button) findViewById(R_2.id.btn_OK)).setOnClickListener(this);
        ((Button) findViewById(R_2.id.btn_Cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R_2.id.btn_OK) {
            String userName = txtUserName.getText().toString().trim();
            if (userName.isEmpty()) {
                txtUserName.setError(getContext().getString(R_2.string.sdk_popup_register_empty_account));
                return;
            }
            dismiss();
            if (acceptListener != null) {
                acceptListener.onClickAccept(accessToken, userName, "");
            }
            if (clickAccept != null) {
                clickAccept.onClick(userName, oauthSystemId, accessToken);
            }
        } else {
            dismiss();
        }
    }
}

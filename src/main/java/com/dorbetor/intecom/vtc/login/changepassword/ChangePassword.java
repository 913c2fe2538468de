/*
 * Changes an account password. onClick checks the form, then sends one JSON request with both
 * passwords hashed, and the answer decides whether the screen ends or stays. Success removes the
 * saved password hash from the preferences and returns RESULT_OK. Failure shows the message and
 * keeps the form for another try.
 */
package com.dorbetor.intecom.vtc.login.changepassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.util.HashUtil;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import org.json.JSONException;
import org.json.JSONObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Changes the password of a VTC account (name, current password, new password twice). Ends with
 * RESULT_OK once the server has changed it; a saved password hash is then dropped.
 */
public class ChangePassword extends Activity implements View.OnClickListener, RequestListener {

    private EditText txtUserName, txtOldPassword, txtNewPassword, txtConfirmPassword;
    private VtcConnection vtcConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_change_password);
        vtcConnection = new VtcConnection(this, this);
        txtUserName = (EditText) findViewById(R_2.id.txt_UserName);
        // The name starts from the saved user name but can be edited; only what is in the field at
        // confirm time is sent.
        txtUserName.setText(Common.getPreferenceUtil(this).getValueString(VTCString.USER_NAME));
        txtOldPassword = (EditText) findViewById(R_2.id.txt_Old_Password);
        txtNewPassword = (EditText) findViewById(R_2.id.txt_New_Password);
        txtConfirmPassword = (EditText) findViewById(R_2.id.txt_Confirm_Password);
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
        String userName = txtUserName.getText().toString().trim();
        // Only the name is trimmed; the passwords are compared and hashed exactly as typed, so
        // spaces count.
        String oldPassword = txtOldPassword.getText().toString();
        String newPassword = txtNewPassword.getText().toString();
        // The checks run in order and show only the first problem: a missing name or old password,
        // then an empty new password, then a confirm mismatch.
        if (userName.isEmpty() || oldPassword.isEmpty()) {
            Crouton.makeText(this, getString(R_2.string.sdk_login_error_user_or_pass), Style.ALERT).show();
        } else if (newPassword.isEmpty()) {
            Crouton.makeText(this, getString(R_2.string.sdk_popup_register_empty_pass), Style.ALERT).show();
        } else if (!newPassword.equals(txtConfirmPassword.getText().toString())) {
            Crouton.makeText(this, getString(R_2.string.sdk_reset_pw_otp_pass_incorrect), Style.ALERT).show();
        } else {
            try {
                JSONObject request = new JSONObject();
                request.put("clientId", VTCString.CLIENT_ID);
                request.put("accountName", userName);
                // Both passwords are sent as MD5 hashes, never as typed.
                request.put("oldPassword", HashUtil.md5(oldPassword));
                request.put("newPassword", HashUtil.md5(newPassword));
                request.put("deviceType", 4);
                vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_CHANGE_PASSWORD, request,
                        "/sdk/account/changepassword");
            } catch (JSONException e) {
                // A JSON error is only printed; nothing is sent and the form stays as it is.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection typeAction, String errorCode, String msg, String info,
                                   String fullResponse) {
        // An empty server message falls back to the generic error text, and the form stays open.
        Crouton.makeText(this, msg.isEmpty() ? getString(R_2.string.sdk_error_message) : msg, Style.ALERT).show();
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeAction, String response, String fullResponse) {
        // Any success answer counts; its body is not read.
        Common.getPreferenceUtil(this).removeValueString(VTCString.PASSWORD);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }
}

/*
 * Resets a forgotten password with two requests to the same endpoint, carrying server state
 * between them in sign. Getting a code sends step 1 with an empty code and password. That answer's
 * extend becomes sign, and the user is told to enter the code. Confirming sends step 2 with that
 * sign, the code and the hashed new password. An answer without extend removes the saved password
 * hash and ends the screen with RESULT_OK.
 */
package com.dorbetor.intecom.vtc.login.resetpassword;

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
 * Resets a forgotten password: the server sends a one-time code to the account's phone (step 1),
 * and the code with the new password sets it (step 2), which ends with RESULT_OK. The register link
 * ends with result code 2, on which the caller opens the registration.
 */
public class ResetPassword extends Activity implements View.OnClickListener, RequestListener {

    /** Result code asking the caller to open the registration. */
    public static final int RESULT_REGISTER = 2;

    private EditText txtUserName, txtOtp, txtNewPassword;
    private VtcConnection vtcConnection;
    /**
     * Empty until a step 1 answer brings extend, so confirming before that sends step 2 with an
     * empty sign; a later extend replaces it.
     */
    private String sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_reset_password);
        vtcConnection = new VtcConnection(this, this);
        txtUserName = (EditText) findViewById(R_2.id.txt_UserName);
        txtUserName.setText(Common.getPreferenceUtil(this).getValueString(VTCString.USER_NAME));
        txtOtp = (EditText) findViewById(R_2.id.txt_Otp);
        txtNewPassword = (EditText) findViewById(R_2.id.txt_New_Password);
        findViewById(R_2.id.btn_Get_Otp).setOnClickListener(this);
        findViewById(R_2.id.btn_Confirm).setOnClickListener(this);
        findViewById(R_2.id.tv_Register).setOnClickListener(this);
        findViewById(R_2.id.btn_Back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read before the button is known, but only the two request buttons use it; Back and the
        // register link ignore it.
        String userName = txtUserName.getText().toString().trim();
        if (id == R_2.id.btn_Back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R_2.id.tv_Register) {
            setResult(RESULT_REGISTER);
            finish();
        } else if (userName.isEmpty()) {
            Crouton.makeText(this, getString(R_2.string.sdk_popup_register_empty_account), Style.ALERT).show();
        } else if (id == R_2.id.btn_Get_Otp) {
            // Step 1 asks the server to send a code; it can be pressed again, and each answer
            // replaces sign.
            send(userName, 1, "", "");
        } else if (id == R_2.id.btn_Confirm) {
            String otp = txtOtp.getText().toString().trim();
            String password = txtNewPassword.getText().toString();
            if (otp.isEmpty()) {
                Crouton.makeText(this, getString(R_2.string.sdk_otp_message), Style.ALERT).show();
            } else if (password.isEmpty()) {
                Crouton.makeText(this, getString(R_2.string.sdk_popup_register_empty_pass), Style.ALERT).show();
            } else {
                // The new password is hashed before send receives it, while step 1 passes empty
                // strings for both code and password.
                send(userName, 2, otp, HashUtil.md5(password));
            }
        }
    }

    private void send(String userName, int step, String otp, String newPassword) {
        try {
            JSONObject request = new JSONObject();
            request.put("clientId", VTCString.CLIENT_ID);
            request.put("accountName", userName);
            request.put("step", step);
            // Sent in both steps, so step 1 also carries whatever sign is held, empty the first
            // time.
            request.put("sign", sign);
            request.put("otp", otp);
            request.put("newPassword", newPassword);
            request.put("deviceType", 4);
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_RESET_PASSWORD, request,
                    "/sdk/account/forgotpassword");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection typeAction, String errorCode, String msg, String info,
                                   String fullResponse) {
        // A failure keeps the screen and the held sign, so the user can retry the code or ask for
        // a new one.
        Crouton.makeText(this, msg.isEmpty() ? getString(R_2.string.sdk_error_message) : msg, Style.ALERT).show();
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeAction, String response, String fullResponse) {
        try {
            JSONObject answer = new JSONObject(response);
            if (answer.has("extend")) {
                // Any answer with extend is treated as a step 1 answer, whatever step was sent,
                // and keeps the screen open.
                sign = answer.optString("extend");
                Crouton.makeText(this, getString(R_2.string.sdk_otp_message), Style.INFO).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached by an answer without extend or one that is not JSON; either way the saved hash
        // is removed and the screen ends with RESULT_OK.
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

/*
 * Finishes a login that needs a one-time code by sending the login again with the entered code,
 * then returns the server's user info. The inherited screen collects the code and calls onCode.
 * The single login request reports back to onPostExecuteError or onPostExecuteSuccess.
 */
package com.dorbetor.intecom.vtc.login;

import android.content.Intent;
import android.os.Bundle;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.util.HashUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import java.util.HashMap;
import java.util.Map;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Finishes a login that needs a one-time code: gets "username" and "password", asks for the code
 * and logs in with it. The user info of the login answer goes back with RESULT_OK under "jsonUser".
 */
public class LoginOtpNew extends LoginOtp implements RequestListener {

    private VtcConnection vtcConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vtcConnection = new VtcConnection(this, this);
    }

    @Override
    protected void onCode(String otp) {
        // a saved login keeps the hash of its password, as the login screen sends it
        String password = Common.getPreferenceUtil(this).getValueString(VTCString.PASSWORD);
        // The intent's password is used only when no hash is saved, and it is hashed here so the
        // request carries an MD5 value either way.
        if (password.isEmpty()) {
            password = HashUtil.md5(getIntent().getStringExtra("password"));
        }
        Map<String, String> request = new HashMap<>();
        request.put("username", getIntent().getStringExtra("username"));
        request.put("password", password);
        request.put("client_id", VTCString.CLIENT_ID);
        request.put("client_secret", VTCString.CLIENT_SECRET);
        request.put("grant_type", "password");
        request.put("service_id", "100000");
        request.put("authen_type", "0");
        // The code goes with the SMS secure type, the same pair the base screen would otherwise
        // hand back to its caller.
        request.put("secure_type", LoginOtp.SECURE_TYPE_SMS);
        request.put("secure_code", otp);
        request.put("device_type", VTCString.DEVICE_TYPE);
        request.put("device_token", VTCString.DEVICE_TOKEN);
        request.put("sdk_version", VTCString.SDK_VERSION);
        request.put("bundle_id", getPackageName());
        request.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        // The fields are URL-encoded onto the login path as a query string.
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN,
                "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(request));
    }

    @Override
    public void onPostExecuteError(TypeActionConnection typeAction, String errorCode, String msg, String info,
                                   String fullResponse) {
        // On failure the screen stays open with the server message, or the login-failed text when
        // that message is empty, so another code can be tried.
        Crouton.makeText(this, msg.isEmpty() ? getString(R_2.string.sdk_popup_login_fail) : msg, Style.ALERT).show();
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeAction, String response, String fullResponse) {
        // Only the login request is ever sent from here, so every success ends the screen with the
        // raw answer as jsonUser.
        Intent data = new Intent();
        data.putExtra("jsonUser", response);
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Takes the one-time code sent to a phone being registered and either returns it or finishes the
 * registration on this screen. Server answers drive the steps. onCode sends step 2 with the code
 * and the incoming signature. An answer without accountName then sends step 3 with its extend as
 * the new signature, and one with accountName starts a password login. The login answer ends the
 * screen, so one onPostExecuteSuccess serves every request and tells them apart by action type.
 */
package com.dorbetor.intecom.vtc.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.util.HashUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Asks for the one-time code sent to the phone being registered ("PHONE_ACTIVE"; accounts already
 * on that number come as "ACCOUNT_USING_NUMBER").
 * Without "EXTEND" the code goes back with RESULT_OK under VTCString.ACTIVE_OTP_CODE. With "EXTEND"
 * (the signature of registration step 1), "PASSWORD" and "CAPTCHA_TOKEN", this screen finishes the
 * registration itself (steps 2 and 3), logs in, and returns the user info under "jsonUser".
 */
public class ActiveOtp extends LoginOtp implements RequestListener {

    private VtcConnection vtcConnection;
    /**
     * Read once in onCreate; every request sends it as the account name.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vtcConnection = new VtcConnection(this, this);
        phone = getIntent().getStringExtra("PHONE_ACTIVE");
        String usingNumber = getIntent().getStringExtra("ACCOUNT_USING_NUMBER");
        String message = getString(R_2.string.sdk_otp_sent_to, phone);
        // A null or empty value leaves only the sent-to line.
        if (usingNumber != null && !usingNumber.isEmpty()) {
            message = message + "\n" + usingNumber;
        }
        ((TextView) findViewById(R_2.id.tv_Message)).setText(message);
    }

    @Override
    protected void onCode(String otp) {
        String extend = getIntent().getStringExtra("EXTEND");
        // With no signature the code is simply returned and no request is made.
        if (extend == null) {
            Intent data = new Intent();
            data.putExtra(VTCString.ACTIVE_OTP_CODE, otp);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Step 2 sends an empty password; the password goes only with step 3.
            registerStep(2, otp, extend, "");
        }
    }

    /**
     * A JSON error is only printed, so no request goes out and the screen stays open.
     */
    private void registerStep(int step, String otp, String sign, String password) {
        try {
            JSONObject request = new JSONObject();
            request.put("clientId", VTCString.CLIENT_ID);
            request.put("accountName", phone);
            request.put("deviceType", 4);
            request.put("deviceToken", VTCString.DEVICE_TOKEN);
            request.put("password", password);
            request.put("registerType", 2);
            request.put("serviceId", 100000);
            request.put("bundleId", getPackageName());
            request.put("direct", Util.DOWNLOAD_TYPE);
            request.put("capchaToken", getIntent().getStringExtra("CAPTCHA_TOKEN"));
            request.put("deviceDetail", Util.getDeviceDetailt());
            request.put("otp", otp);
            request.put("step", step);
            request.put("sign", sign);
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_REGISTER_V2, request,
                    "/sdk/user/registerVtcByMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void login() {
        Map<String, String> request = new HashMap<>();
        request.put("username", phone);
        // The login sends the MD5 of the password, while step 3 sends the password exactly as the
        // intent gives it.
        request.put("password", HashUtil.md5(getIntent().getStringExtra("PASSWORD")));
        request.put("client_id", VTCString.CLIENT_ID);
        request.put("client_secret", VTCString.CLIENT_SECRET);
        request.put("grant_type", "password");
        request.put("service_id", "100000");
        request.put("authen_type", "0");
        request.put("device_type", VTCString.DEVICE_TYPE);
        request.put("device_token", VTCString.DEVICE_TOKEN);
        request.put("first_login", "1");
        request.put("bundle_id", getPackageName());
        request.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        // The fields go URL-encoded on the path, not as a JSON body like the registration steps.
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN,
                "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(request));
    }

    @Override
    public void onPostExecuteError(TypeActionConnection typeAction, String errorCode, String msg, String info,
                                   String fullResponse) {
        // The screen stays open, so the code can be entered again.
        Crouton.makeText(this, msg.isEmpty() ? getString(R_2.string.sdk_error_message) : msg, Style.ALERT).show();
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeAction, String response, String fullResponse) {
        // Checked before parsing so that the login answer is never read as a registration answer.
        if (typeAction == TypeActionConnection.TYPE_ACTION_LOGIN) {
            Intent data = new Intent();
            data.putExtra("jsonUser", response);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        try {
            JSONObject answer = new JSONObject(response);
            // For example, a step 2 answer holding only extend leads to step 3, and a step 3
            // answer with accountName leads to the login.
            if (answer.has("accountName")) {
                login();
            } else {
                // Any answer without accountName, including a second step 3 answer, sends step 3
                // again with no code; a missing extend becomes an empty sign.
                registerStep(3, "", answer.optString("extend"), getIntent().getStringExtra("PASSWORD"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

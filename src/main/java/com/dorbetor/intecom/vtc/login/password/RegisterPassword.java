/*
 * Collects a password and its confirmation for a phone-number registration, checks them locally,
 * and sends a registration request through VtcConnection, with this activity receiving the reply
 * as its RequestListener. The phone number and the value sent as "sign" come from the launching
 * intent's extras "PHONE_NUMBER" and "EXTEND". onClickRegister runs the checks in a fixed order
 * and only then calls initGetRegister, which builds the JSON body and hands it to the connection;
 * the outcome arrives in onPostExecuteSuccess or onPostExecuteError. On success the account name,
 * description and entered password go back to the caller with RESULT_OK, while both back paths
 * return RESULT_CANCELED.
 */
package com.dorbetor.intecom.vtc.login.password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.service.RegistrationService;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPassword extends Activity implements View.OnClickListener, RequestListener {
    private TextView txtMessageError;

    private EditText txtPassword, txtPasswordConfirm;
    /**
     * Both are refreshed from the text fields on every register click; password is read again in
     * onPostExecuteSuccess so the value the user typed can be returned to the caller.
     */
    private String confirmPassword = "", password = "";
    private TextView tvGuide;
    private CheckBox checkboxGuide;
    private LinearLayout loutRegisterContent;
    private ProgressDialog progress;
    private CallbackManager callbackManager;
    private boolean showPass = false;
    private Button btnBack, btnRegister;
    private int width, height;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Built in initController with this activity as listener, so server replies come back to the
     * onPostExecute methods below.
     */
    private VtcConnection vtcConnection;
    private static final int RC_SIGN_IN = 100;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_register_password);
        // Kept so getContext can hand out the activity itself.
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        loutRegisterContent = (LinearLayout) findViewById(R_2.id.layout_container);
        Map<String, Integer> mapSize = new HashMap<>();
        // Both "width" and "height" must be in the returned map, because unboxing a missing entry
        // into an int throws NullPointerException.
        mapSize = Common.getOrientation(this, loutRegisterContent);
        width = mapSize.get("width");
        height = mapSize.get("height");
        // Must run after setContentView, since it looks up every view by id.
        initController();
    }

    private void initController() {
        vtcConnection = new VtcConnection(this, this);

        // RegistrationService is only started while no device token is known; the request later
        // sends whatever VTCString.DEVICE_TOKEN holds at submit time.
        if (VTCString.DEVICE_TOKEN.isEmpty()) {
            Intent intentService = new Intent(this, RegistrationService.class);
            if (!Common.checkPlayServices(this)) {
                stopService(intentService);
            }
            startService(intentService);
        }

        txtPasswordConfirm = (EditText) findViewById(R_2.id.txt_Confirm_Password);
        txtPassword = (EditText) findViewById(R_2.id.txt_Register_Password);
        checkboxGuide = (CheckBox) findViewById(R_2.id.checkbox_Guide);
        btnRegister = (Button) findViewById(R_2.id.btn_Register);
        btnRegister.setOnClickListener(this);
        btnBack = (Button) findViewById(R_2.id.btn_Back);
        btnBack.setOnClickListener(this);
        txtMessageError = (TextView) findViewById(R_2.id.tv_ErrorMsg);
        tvGuide = (TextView) findViewById(R_2.id.tvGuide);
        tvGuide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R_2.id.btn_Register) {
            onClickRegister();
        } else if (id == R_2.id.btn_Back) {
            // The Back button and the system back key both end the screen with RESULT_CANCELED and
            // no data.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R_2.id.tvGuide) {
            startActivity(new Intent(RegisterPassword.this, TermUse.class));
        }
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Checks run in this order: empty password, empty confirmation, mismatch, unchecked terms box,
     * then length; only the first failing check shows a Crouton alert and nothing is sent. For
     * example "abc" typed twice with the box checked passes the first four checks and fails on
     * length.
     */
    private void onClickRegister() {
        confirmPassword = txtPasswordConfirm.getText().toString();
        password = txtPassword.getText().toString();
        // Errors are shown as Crouton alerts, so the inline error text is only cleared here.
        txtMessageError.setText("");
        if (password.length() == 0) {
            Crouton.makeText(RegisterPassword.this, getString(R_2.string.sdk_popup_register_empty_pass), Style.ALERT).show();
        } else {
            if (confirmPassword.length() == 0) {
                Crouton.makeText(RegisterPassword.this, getString(R_2.string.sdk_popup_register_empty_repass), Style.ALERT).show();
            } else {
                if (!confirmPassword.equals(password)) {
                    Crouton.makeText(RegisterPassword.this, getString(R_2.string.sdk_reset_pw_otp_pass_incorrect), Style.ALERT).show();
                } else {
                    if (!checkboxGuide.isChecked()) {
                        Crouton.makeText(RegisterPassword.this, getString(R_2.string.sdk_popup_empty_guide), Style.ALERT).show();
                    } else {
                        // Length counts UTF-16 chars and the range is inclusive: 5 or 19
                        // characters are rejected, 6 and 18 are accepted.
                        if (password.length() >= 6 && password.length() <= 18) {
                            // The launching intent must carry extras, since getExtras() returns
                            // null when there are none and the call would then throw.
                            initGetRegister(getIntent().getExtras().getString("PHONE_NUMBER"), password);
                        } else {
                            // Unlike the other alerts, this message is a fixed literal rather than
                            // a string resource, so it does not follow the app language.
                            Crouton.makeText(RegisterPassword.this, "Mật khẩu của bạn phải dài từ 6 đến 18 ký tự", Style.ALERT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON body from device details, stored install data, credentials, a nested
     * tracking object and fixed numeric fields, then sends it with TYPE_ACTION_REGISTER_V2 so the
     * success handler can recognise the reply.
     */
    private void initGetRegister(String user, String password) {
        try {
            JSONObject requestLogin = new JSONObject();
            // Nested under "trackingModel" and describes this action as an event in category
            // "authen".
            JSONObject jsonTrackingModel = new JSONObject();

            jsonTrackingModel.put("gatracking_id", VTCString.GA_ID);
            jsonTrackingModel.put("gaClientId", VTCString.GA_CLIENT_ID);
            jsonTrackingModel.put("hitType", "event");
            jsonTrackingModel.put("category", "authen");
            jsonTrackingModel.put("action", "Register");
            jsonTrackingModel.put("label", "vtc");

            requestLogin.put("manufacture", Device.Manufacturer);
            requestLogin.put("modelName", Device.Model);
            requestLogin.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
            requestLogin.put("operatingSystemVersion", Device.AndroidVersion);
            requestLogin.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
            requestLogin.put("campaign", "");
            requestLogin.put("medium", "");
            requestLogin.put("source", "");
            // Putting null into a JSONObject removes the key, so "agency" and "email" are left out
            // of the body entirely rather than sent as null.
            requestLogin.put("agency", null);
            requestLogin.put("clientId", VTCString.CLIENT_ID);
            requestLogin.put("accountName", user);
            requestLogin.put("deviceType", 4);
            requestLogin.put("deviceToken", VTCString.DEVICE_TOKEN);
            requestLogin.put("password", password);
            requestLogin.put("email", null);
            requestLogin.put("trackingModel", jsonTrackingModel);
            requestLogin.put("registerType", 2);
            requestLogin.put("serviceId", 100000);
            requestLogin.put("clientIp", VTCString.DEVICE_IP);
            requestLogin.put("version", VTCString.VERSION_NAME);
            requestLogin.put("adsId", VTCString.AdsID);
            requestLogin.put("screenResolution", VTCString.SCREEN_RESOLUTION);
            requestLogin.put("gameVersion", VTCString.VERSION_NAME);
            requestLogin.put("sdkVersion", VTCString.SDK_VERSION);
            requestLogin.put("bundleId", this.getPackageName());
            requestLogin.put("direct", Util.DOWNLOAD_TYPE);
            requestLogin.put("deviceDetail", Util.getDeviceDetailt());
            requestLogin.put("otp", "");
            requestLogin.put("step", 3);
            // Read from the same intent extras as the phone number, so it too needs extras to be
            // present.
            requestLogin.put("sign", getIntent().getExtras().getString("EXTEND"));

            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_REGISTER_V2, requestLogin, "/sdk/user/registerVtcByMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCodeRegister, int resultCodeRegister, Intent dataRegister) {
        Common.showLog("requestCodeRegister: " + requestCodeRegister
                + "----resultCodeRegister: " + resultCodeRegister);
        super.onActivityResult(requestCodeRegister, resultCodeRegister,
                dataRegister);
        // A RESULT_OK result for request code 102 shows the content layout again; other OK results
        // go to callbackManager only when it has been set.
        if (resultCodeRegister == RESULT_OK
                && requestCodeRegister == 102) {
            loutRegisterContent.setVisibility(View.VISIBLE);
        } else {
            if (resultCodeRegister == RESULT_OK && callbackManager != null) {
                callbackManager.onActivityResult(requestCodeRegister,
                        resultCodeRegister, dataRegister);
            }
        }

    }

    @Override
    public void onPostExecuteError(TypeActionConnection keyTypeConnection,
                                   String errorcode, String msg, String info,
                                   String reponseFullData) {
        // English users always get a fixed resource message; otherwise the server's msg text is
        // shown as is, and the error code and info are ignored.
        if (LanguageUtil.checkEnglish(this)) {
            Crouton.makeText(RegisterPassword.this, getString(R_2.string.sdk_popup_register_fail_2), Style.ALERT).show();
        } else {
            Crouton.makeText(RegisterPassword.this, msg, Style.ALERT).show();
        }
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection keyType, String response, String reponseFullData) {

        // Replies for any other action type are ignored.
        if (keyType == TypeActionConnection.TYPE_ACTION_REGISTER_V2) {
            try {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_complete_registration", 1);
                // This event is recorded before the response is parsed, so it is sent even when
                // parsing then fails.
                SDKManager.hitActivityAppsFlyer(this, "af_complete_registration", eventValue);
                // A malformed response throws JSONException, which is only logged, leaving the
                // activity open with no result set.
                JSONObject jsonUser = new JSONObject(response);
                Common.showLog("Register Response:-----" + jsonUser.toString());

                Bundle params = new Bundle();
                params.putString("accountName", jsonUser.optString("accountName"));
                mFirebaseAnalytics.logEvent("REGISTER_ANDROID", params);
                SDKManager.AnalyticsRegisterEvent(this, "vtc", VTCString.UTM);

                // optString yields an empty string when the key is missing, so both preferences
                // are then stored as empty.
                Common.getPreferenceUtil(this).setValueString(VTCString.FIRST_LOGIN, jsonUser.optString("accountName"));
                Common.getPreferenceUtil(this).setValueString(VTCString.USER_NAME, jsonUser.optString(VTCString.ACCOUNTNAME));
                Intent intent = new Intent();
                intent.putExtra("description", jsonUser.optString("description"));
                intent.putExtra("accountName", jsonUser.optString("accountName"));
                // Returns the password typed on this screen, not anything from the server
                // response.
                intent.putExtra("password", password);
                setResult(RESULT_OK, intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

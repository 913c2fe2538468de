/*
 * Runs the sign-in and phone-registration screen. On start it shows the login/register form,
 * replays a Facebook login that was saved earlier, or logs in again with the stored password hash.
 * Every server call goes through vtcConnection, and its replies come back to onPostExecuteSuccess
 * or onPostExecuteError, keyed by TypeActionConnection. Facebook and Google sign-ins first obtain
 * a provider token, which intHandleLoginSocial then sends to /sdk/login; username login goes
 * through initGetLogin. Child screens started with request codes report to onActivityResult, which
 * resumes the matching flow using the shared fields socialType, accesToken, step, token and
 * extend. A successful login ends in initCallBack, which fills SDKManager.userModel and finishes
 * with RESULT_OK.
 */
package com.dorbetor.intecom.vtc.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.Device;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.connection.VtcHttpConnection;
import com.dorbetor.intecom.vtc.dialog.DLInputCaptcha;
import com.dorbetor.intecom.vtc.dialog.DLInputUser;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.login.password.RegisterPassword;
import com.dorbetor.intecom.vtc.login.register.Register;
import com.dorbetor.intecom.vtc.login.resetpassword.ResetPassword;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.HashUtil;
import com.dorbetor.intecom.vtc.util.Language;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles its own button clicks and also acts as the RequestListener that
 * VtcConnection reports request results to.
 */
@SuppressWarnings("all")
public class RegisterNew extends Activity implements View.OnClickListener,
        RequestListener {
    /**
     * Built in onCreate with this activity as both context and listener, so every onExcuteProcess
     * call made here is answered through onPostExecuteSuccess or onPostExecuteError.
     */
    private VtcConnection vtcConnection;
    private EditText txtUserName;
    private EditText txtPassword;
    private TextView tvForgetPassword, tvHoac, tvUsername;
    private Button btnLogin, btnFacebook, btnGoogle, btn_Register_Continue;
    private Button btnRegisterFast;
    private LinearLayout lout_Register_Container;
    private LinearLayout lout_LoginPass_Container, lout_container_view;
    /**
     * Provider token from the latest Facebook or Google sign-in. It is kept so that
     * showInputUserDialog can resend it when the server replies -500 or -501.
     */
    private String accesToken;
    /**
     * "0" means username login, "2" Google and "3" Facebook. onActivityResult case 9 reads it to
     * decide which login to repeat with the OTP secure code.
     */
    private String socialType = "0";
    /**
     * Created fresh in onFblogin. onActivityResult forwards RESULT_OK results to it only once it
     * is non-null.
     */
    private CallbackManager callbackManager;
    private TextView tv_ErrorMsg;
    private TextView tv_Register_ErrorMsg;
    private static final String TAG = RegisterNew.class.getSimpleName();
    /**
     * Holds at most one progress dialog, because initShowDialogProcess closes any open one before
     * showing a new one.
     */
    private ProgressDialog progress;
    private Context context;
    private int width, height;

    /**
     * Typed password, read on a btn_Login click only to reject an empty field.
     */
    private String password = "";
    /**
     * reCAPTCHA token from validateCaptcha. It is kept so the step 2 registration call made after
     * the OTP screen can send it again.
     */
    String token = "";
    /**
     * Registration stage: 1 sends the captcha token, 2 sends the OTP. It is reset to 1 when
     * registration fails or when the OTP or password screen is cancelled.
     */
    int step = 1;
    /**
     * Value taken from the step 1 registration reply and sent back as "sign" in the step 2 call.
     */
    private String extend = "";
    private boolean showPass = false;
    /**
     * Request code for the Google sign-in intent. onActivityResult checks it before looking at the
     * result code.
     */
    private static final int RC_SIGN_IN = 0;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Set to 1 when the FIRST_LOGIN preference matches the user logging in, so that a successful
     * login clears that preference.
     */
    private int firstLogin = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * 0 shows the register container and 1 shows the password container. Back while it is 1
     * returns to 0 instead of leaving.
     */
    private int LOGIN_STATUS = 0;
    private Spinner spLanguage;
    private CheckBox checkboxSavePass;
    /**
     * True after the user accepts DLInputUser, so the next successful social login also logs a
     * registration-complete event. signInGoogle and onFblogin reset it.
     */
    private boolean showInputUserDialog = false;

    /**
     * Picks the start path: the plain form, a replayed Facebook login, or a password login using
     * the saved hash, depending on a library flag and saved preferences.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate and before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        vtcConnection = new VtcConnection(this, this);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // When LIB_ALLOW_CHANGE_ACCOUNT is 0, saved sessions are ignored and the form is always
        // shown. Otherwise a saved Facebook marker wins over a saved password.
        if (Util.LIB_ALLOW_CHANGE_ACCOUNT == 0) {
            initShowLogin();
        } else {
            // Both tests need a non-empty LOGIN_VIA_FB value, which onPostExecuteSuccess writes
            // after a Facebook login and onPostExecuteError removes on any failure.
            if (!Common.getPreferenceUtil(this)
                    .getValueString(VTCString.LOGIN_VIA_FB).isEmpty()
                    && !Common.getPreferenceUtil(this)
                    .getValueString(VTCString.LOGIN_VIA_FB).equals("")) {
                if (VTCString.FACEBOOK_APP_ID != null
                        && !VTCString.FACEBOOK_APP_ID.isEmpty()) {
                    // A cached Facebook token is logged out first, so the login manager runs a new
                    // login and returns a fresh token.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    onFblogin();
                }

            } else {
                // PASSWORD holds the md5 hash saved after a remembered login. initGetLogin reads
                // that hash from preferences itself, which is why an empty password is passed
                // here.
                if (!Common.getPreferenceUtil(this)
                        .getValueString(VTCString.PASSWORD).isEmpty()
                        && !Common.getPreferenceUtil(this)
                        .getValueString(VTCString.PASSWORD).equals("")) {
                    // No layout is inflated on this path, so txtUserName stays null. If the login
                    // fails, onPostExecuteError sees the null and shows the form.
                    initGetLogin(
                            Common.getPreferenceUtil(this).getValueString(
                                    VTCString.USER_NAME), "", null, null);
                } else {
                    initShowLogin();
                }
            }
        }

    }

    /**
     * Asks the server to resume a session from a saved access token. Query parameters go in the
     * URL, device and tracking fields go in a JSON body, and the token is also sent as a Bearer
     * Authorization header. On success, onPostExecuteSuccess opens ReLogin with request code 6.
     */
    public void initAutoLogin(String userName, String accessToken) {
        Map<String, String> requestAutoLogin = new HashMap<>();
        requestAutoLogin.put("username", userName);
        requestAutoLogin.put("access_token", accessToken);
        requestAutoLogin.put("sdk_version", VTCString.SDK_VERSION);
        requestAutoLogin.put("bundle_id", getPackageName());
        requestAutoLogin.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));

        JSONObject jsonObject = new JSONObject();
        try {
            // ACCOUNT_ID must hold a decimal integer here, because Integer.valueOf throws
            // NumberFormatException otherwise and only JSONException is caught below.
            jsonObject.put(
                    "accountId",
                    Integer.valueOf(Common.getPreferenceUtil(this)
                            .getValueString(VTCString.ACCOUNT_ID)));
            jsonObject.put("clientId", VTCString.CLIENT_ID);
            jsonObject.put("clientSecret", VTCString.CLIENT_SECRET);
            jsonObject.put("serviceId", "100000");
            jsonObject.put("authenType", "0");
            jsonObject.put("modelName", Device.Model);
            jsonObject.put("manufacture", Device.Manufacturer);
            jsonObject.put("operatingSystem",
                    VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
            jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
            jsonObject.put("campaign", "");
            jsonObject.put("medium", "");
            jsonObject.put("source", "");
            // Putting a null value removes the key from a JSONObject, so "agency" is left out of
            // the body.
            jsonObject.put("agency", null);
            jsonObject.put("deviceType", VTCString.DEVICE_TYPE);
            jsonObject.put("deviceToken", VTCString.DEVICE_TOKEN);
            jsonObject.put("hitType", "event");
            jsonObject.put("eventCategory", "authen");
            jsonObject.put("eventAction", "Login");
            jsonObject.put("eventLabel", "vtc");
            jsonObject.put("oauthSystemId", "3");
            jsonObject.put("clientIp", VTCString.DEVICE_IP);
            jsonObject.put("gaTrackingId", VTCString.GA_ID);
            jsonObject.put("gaClientId", VTCString.GA_CLIENT_ID);
            jsonObject.put("utm",
                    Common.getPreferenceUtil(this).getValueString("url_install"));
            jsonObject.put("version", VTCString.VERSION_NAME);
            jsonObject.put("adsId", VTCString.AdsID);
            jsonObject.put("accountName", userName);
            jsonObject.put("screenResolution", VTCString.SCREEN_RESOLUTION);
            jsonObject.put("gameVersion", VTCString.VERSION_NAME);
            jsonObject.put("sdkVersion", VTCString.SDK_VERSION);
            jsonObject.put("bundleId", getPackageName());
            jsonObject.put("direct", Util.DOWNLOAD_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Common.showLog("Auto Login:" + jsonObject.toString());

        // The same access token goes both in the query string and in this header.
        String authorization = "Bearer " + accessToken;
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_AUTO_LOGIN,
                "/sdk/account/autologin"
                        + VtcHttpConnection.urlEncodeUTF8(requestAutoLogin),
                jsonObject, true, true, authorization);
    }

    /**
     * Binds the views of sdk_ui_register_new, so it must run after setContentView; initShowLogin
     * calls it. It restores the saved username and password state, shows the version labels,
     * points every button at onClick, and shows or hides the social buttons by flag. It then
     * either opens Register at once or sets up the language spinner.
     */
    private void initController() {

        lout_container_view = (LinearLayout) findViewById(R_2.id.lout_container_view);
        checkboxSavePass = (CheckBox) findViewById(R_2.id.checkBox_SavePassword);
        // Checked text is black and unchecked text is gray. The listener is attached before
        // setChecked runs below, so restoring the saved state also sets the color.
        checkboxSavePass
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            checkboxSavePass.setTextColor(Color.BLACK);
                        } else {
                            checkboxSavePass.setTextColor(Color.GRAY);
                        }

                    }
                });
        txtUserName = (EditText) findViewById(R_2.id.txt_UserName);
        tvUsername = (TextView) findViewById(R_2.id.tv_UserName);
        // The field is cleared only when the saved name is empty or the literal "null". Otherwise
        // the field keeps whatever the layout gives it.
        if (!Common.getPreferenceUtil(this).getValueString(VTCString.USER_NAME)
                .isEmpty()) {
            if (Common.getPreferenceUtil(this)
                    .getValueString(VTCString.USER_NAME).equals("null")) {
                txtUserName.setText("");
            }
        } else {
            txtUserName.setText("");
        }

        txtPassword = (EditText) findViewById(R_2.id.txt_Login_Password);
        // Focusing the password field clears it and deletes the saved hash. initGetLogin prefers a
        // saved hash over typed text, so without this step a newly typed password would be
        // ignored.
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtPassword.setText("");
                    Common.getPreferenceUtil(RegisterNew.this).removeValueString(VTCString.PASSWORD);
                }
            }
        });

        // A saved hash other than "null" puts the plain LOGIN_PASSWORD into the field and ticks
        // the remember box. An absent hash, or one equal to "null", leaves the field empty and the
        // box unticked.
        if (!Common.getPreferenceUtil(this).getValueString(VTCString.PASSWORD)
                .isEmpty()
                && !Common.getPreferenceUtil(this)
                .getValueString(VTCString.PASSWORD).equals("")) {
            if (Common.getPreferenceUtil(this)
                    .getValueString(VTCString.PASSWORD).equals("null")) {
                txtPassword.setText("");
                checkboxSavePass.setChecked(false);
            } else {
                txtPassword.setText(Common.getPreferenceUtil(this)
                        .getValueString(VTCString.LOGIN_PASSWORD));
                checkboxSavePass.setChecked(true);
            }
        } else {
            txtPassword.setText("");
            checkboxSavePass.setChecked(false);
        }

        // Util.CODE_VERSION takes the app's versionName for the label below. On
        // NameNotFoundException it keeps its earlier value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            Util.CODE_VERSION = pInfo.versionName;
            Common.showLog("Version Code: " + Util.CODE_VERSION);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvSdkVersion = (TextView) findViewById(R_2.id.tv_SdkVersion);
        TextView tvGameVersion = (TextView) findViewById(R_2.id.tv_GameVersion);
        tvSdkVersion.setText(getResources().getString(
                R_2.string.sdk_sdk_version_title)
                + VTCString.SDK_VERSION);
        tvGameVersion.setText(getResources().getString(
                R_2.string.sdk_game_version_title)
                + Util.CODE_VERSION);

        tvForgetPassword = (TextView) findViewById(R_2.id.tvForgetPassword);
        tvForgetPassword.setOnClickListener(RegisterNew.this);

        ImageView imgEye = (ImageView) findViewById(R_2.id.img_Password);
        imgEye.setOnClickListener(RegisterNew.this);

        btnLogin = (Button) findViewById(R_2.id.btn_Login);
        btnLogin.setOnClickListener(RegisterNew.this);

        btn_Register_Continue = (Button) findViewById(R_2.id.btn_Register_Continue);
        btn_Register_Continue.setOnClickListener(RegisterNew.this);

        btnRegisterFast = (Button) findViewById(R_2.id.btn_RegisterFast);
        btnRegisterFast.setOnClickListener(RegisterNew.this);

        btnFacebook = (Button) findViewById(R_2.id.btn_LoginFacebook);
        btnFacebook.setOnClickListener(RegisterNew.this);
        // Each social button is visible only when its Util flag equals exactly 1. Any other value
        // hides it.
        if (Util.SHOW_FB_BTN == 1) {
            btnFacebook.setVisibility(View.VISIBLE);
        } else {
            btnFacebook.setVisibility(View.GONE);
        }

        btnGoogle = (Button) findViewById(R_2.id.btn_LoginGoogle);
        btnGoogle.setOnClickListener(RegisterNew.this);
        if (Util.SHOW_GG_BTN == 1) {
            btnGoogle.setVisibility(View.VISIBLE);
        } else {
            btnGoogle.setVisibility(View.GONE);
        }


        tv_Register_ErrorMsg = (TextView) findViewById(R_2.id.tv_Register_ErrorMsg);
        tv_ErrorMsg = (TextView) findViewById(R_2.id.tv_ErrorMsg);


        // FLAG_REGISTER is one-shot: Register opens with request code 1, the flag drops back to 0,
        // and the spinner setup is skipped for this pass.
        if (Util.FLAG_REGISTER == 1) {
            startActivityForResult(new Intent(RegisterNew.this, Register.class), 1);
            Util.FLAG_REGISTER = 0;
        } else {
            initSpinnerLanguage();
        }

    }

    /**
     * Last step of every successful login. It parses the reply, logs a Firebase LOGIN_ANDROID
     * event and two hitActivityAppsFlyer events with the account id, copies the reply into
     * SDKManager.userModel, calls pushContent, and finishes with RESULT_OK. If the text is not
     * JSON, the error is printed and the activity stays open.
     */
    private void initCallBack(String result) {
        Common.showLog("initCallBack:----" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            Bundle params = new Bundle();
            // optString gives "" for a missing key and optInt gives 0, so absent fields reach
            // analytics and userModel as empty values rather than failing.
            params.putString("accountId", jsonObject.optString("accountId"));
            params.putString("accountName", jsonObject.optString("accountName"));
            params.putString("email", jsonObject.optString("email"));
            mFirebaseAnalytics.logEvent("LOGIN_ANDROID", params);

            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_login", jsonObject.optString("accountId"));
            SDKManager.hitActivityAppsFlyer(this, "af_login", eventValue);

            Map<String, Object> eventValueGMO = new HashMap<>();
            eventValueGMO.put("gmo_login", jsonObject.optString("accountId"));
            SDKManager.hitActivityAppsFlyer(this, "gmo_login", eventValueGMO);

            SDKManager.userModel.setAccessToken(jsonObject
                    .optString("accessToken"));
            SDKManager.userModel.setBillingAccessToken(jsonObject
                    .optString("billingAccessToken"));
            SDKManager.userModel.setExpiration(jsonObject
                    .optString("expiration"));
            SDKManager.userModel.setAccountId(jsonObject
                    .optString("accountId"));
            SDKManager.userModel.setAccountName(jsonObject
                    .optString("accountName"));
            SDKManager.userModel.setEmail(jsonObject
                    .optString("email"));
            SDKManager.userModel.setMobile(jsonObject
                    .optString("mobile"));
            SDKManager.userModel.setUserStatus(jsonObject
                    .optInt("userStatus"));
            SDKManager.userModel.setAvatarUrl(jsonObject
                    .optString("avatarUrl"));
            SDKManager.userModel.setGameVersion(jsonObject
                    .optString("gameVersion"));
            // pushContent has its own catch, so an exception there still lets setResult and finish
            // run.
            try {
                SDKManager.pushContent(
                        jsonObject.optString("accountName"), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(Activity.RESULT_OK);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the form and shows one container by LOGIN_STATUS, then binds the views. It runs on
     * first start and again when auto-login or ReLogin fails, replacing any earlier layout.
     */
    private void initShowLogin() {
        Common.showLog("initShowLogin");
        setContentView(R_2.layout.sdk_ui_register_new);
        lout_Register_Container = (LinearLayout) findViewById(R_2.id.lout_Register_Container);
        lout_LoginPass_Container = (LinearLayout) findViewById(R_2.id.lout_LoginPass_Container);
        if (LOGIN_STATUS == 0) {
            lout_Register_Container.setVisibility(View.VISIBLE);
            lout_LoginPass_Container.setVisibility(View.GONE);
        } else {
            lout_Register_Container.setVisibility(View.GONE);
            lout_LoginPass_Container.setVisibility(View.VISIBLE);
        }
        initController();
    }

    @Override
    public void onClick(View v) {

        // tv_Register and btn_RegisterFast both open Register with request code 1.
        // onActivityResult then passes that screen's result back to this activity's caller.
        if (v.getId() == R_2.id.tv_Register) {
            startActivityForResult(new Intent(RegisterNew.this, Register.class), 1);
        } else if (v.getId() == R_2.id.btn_Login) {
            // Only an empty password is rejected here. The username is sent as typed, trimmed by
            // getUser_2.
            password = txtPassword.getText().toString();
            if (password.isEmpty()) {
                Crouton.makeText(
                        this,
                        getString(R_2.string.sdk_login_error_user_or_pass),
                        Style.ALERT).show();
            } else {
                initGetLogin(getUser_2(), getPassword(), null, null);
            }
        } else if (v.getId() == R_2.id.btn_Register_Continue) {
            // Starts phone registration: reCAPTCHA first, then verifyTokenOnServer with the
            // current step.
            validateCaptcha();
        } else if (v.getId() == R_2.id.btn_RegisterFast) {
            startActivityForResult(new Intent(RegisterNew.this, Register.class), 1);
        } else if (v.getId() == R_2.id.btn_LoginFacebook) {
            if (VTCString.FACEBOOK_APP_ID != null
                    && !VTCString.FACEBOOK_APP_ID.isEmpty()) {
                // Logging out a cached token makes the login manager ask again, so onSuccess
                // receives a new token.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                onFblogin();
            }

        } else if (v.getId() == R_2.id.btn_LoginGoogle) {
            // Google sign-in runs only when a client id is configured. Otherwise the tap does
            // nothing.
            if (VTCString.GOOGLE_CLIENT_ID != null
                    && !VTCString.GOOGLE_CLIENT_ID.isEmpty()) {
                signInGoogle();
            }

        } else if (v.getId() == R_2.id.img_Password) {
            // Each tap flips showPass and swaps between plain text (a null transformation) and
            // masked text.
            if (showPass) {
                txtPassword
                        .setTransformationMethod(null);
                showPass = false;
            } else {
                txtPassword
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                showPass = true;
            }
        } else if (v.getId() == R_2.id.tvForgetPassword) {
            // ResetPassword uses request code 3. RESULT_OK shows a success message, and result
            // code 2 starts a new instance of this screen.
            startActivityForResult(new Intent(RegisterNew.this, ResetPassword.class), 3);
        }
    }

    /**
     * Resumes whichever flow a child screen returned from, choosing by request code inside each
     * result code. Extras are read with data.getExtras(), so each handled case needs a non-null
     * data intent with extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.showLog("onActivityResult");
        Common.showLog("requestCode: " + requestCode + "----resultCode: "
                + resultCode);

        // RC_SIGN_IN is checked before the result code, so a Google result is handled whatever the
        // result code. Control then falls into the branches below, none of which matches request
        // code 0.
        if (requestCode == RC_SIGN_IN) {
            final GoogleSignInResult result = Auth.GoogleSignInApi
                    .getSignInResultFromIntent(data);
            // A null sign-in result closes the progress dialog that signInGoogle opened.
            if (result == null) {
                initCloseDialogProcess();
                return;
            }
            handleSignInGoogleResult(result);
        }

        if (resultCode == Activity.RESULT_OK) {
            // The Facebook SDK receives the result only on RESULT_OK, and before the switch, so
            // its callback runs first.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                case 2://onSuccess change password set interface
                    Crouton.makeText(this, getString(R_2.string.sdk_popup_change_pass_success), Style.CONFIRM).show();
                    break;
                case 3:
                    Crouton.makeText(this, getString(R_2.string.sdk_popup_forget_pass_success), Style.CONFIRM).show();
                    break;
                case 6:
                    Common.showLog("REQUEST_CODE_RELOGIN");
                    // ReLogin returns the full auto-login reply. Its "info" object is the login
                    // payload that initCallBack expects, so a reply without "info" cannot finish
                    // here.
                    String info = data.getExtras().getString("responseData");
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        initCallBack(jsonObject.optJSONObject("info").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Register succeeded: its message is shown, and accountName, password and
                // description are passed on to this activity's caller before finishing. With null
                // data the screen stays open.
                case 1:
                    if (data != null) {
                        Crouton.makeText(RegisterNew.this,
                                data.getExtras().get("description").toString(),
                                Style.CONFIRM).show();
                        String password = String.valueOf(data.getExtras().get(
                                "password"));
                        String accountName = String.valueOf(data.getExtras()
                                .get("accountName"));
                        String description = String.valueOf(data.getExtras()
                                .get("description"));
                        Intent intent = new Intent();
                        intent.putExtra("accountName", accountName);
                        intent.putExtra("password", password);
                        intent.putExtra("description", description);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                    break;
                case 9:
                    // LoginOtp returns a secure code and type, and the login that asked for them
                    // is retried. For example, socialType "3" repeats the Facebook login with the
                    // saved ACCESS_TOKEN and autoAuthen "1".
                    String secureCode = String.valueOf(data.getExtras().get(VTCString.SECURE_CODE));
                    String secureType = String.valueOf(data.getExtras().get(VTCString.SECURE_TYPE));
                    Common.showLog("socialType:" + socialType);
                    if (socialType.equals("3")) {
                        intHandleLoginSocial(
                                Common.getPreferenceUtil(RegisterNew.this).getValueString(
                                        VTCString.ACCESS_TOKEN), "", "3", "1", secureType, secureCode);
                    } else if (socialType.equals("2")) {
                        intHandleLoginSocial(
                                Common.getPreferenceUtil(RegisterNew.this).getValueString(
                                        VTCString.ACCESS_TOKEN), "", "2", "1", secureType, secureCode);
                    } else {
                        // When the form was never inflated (the auto-login path from onCreate),
                        // the saved USER_NAME stands in for the empty field.
                        initGetLogin(txtUserName == null ? Common.getPreferenceUtil(RegisterNew.this)
                                .getValueString(VTCString.USER_NAME) : getUser_2(), getPassword(), secureType, secureCode);
                    }

                    break;
                case 10://result activeUI
                    // ActiveOtp returns the OTP. Step 2 then resends the saved captcha token
                    // together with the OTP and extend.
                    String otp = String.valueOf(data.getExtras().get(VTCString.ACTIVE_OTP_CODE));
                    step = 2;
                    verifyTokenOnServer(token, otp, step, extend);
                    break;
                case 11:
                    // RegisterPassword finished; the same three extras as case 1 are returned to
                    // the caller, and the screen finishes.
                    Intent intent = new Intent();
                    String password = String.valueOf(data.getExtras().get("password"));
                    String accountName = String.valueOf(data.getExtras()
                            .get("accountName"));
                    String description = String.valueOf(data.getExtras()
                            .get("description"));
                    intent.putExtra("accountName", accountName);
                    intent.putExtra("password", password);
                    intent.putExtra("description", description);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }

        } else if (resultCode == 2) {
            // Result code 2 from ResetPassword opens a new instance of this screen with request
            // code 1.
            switch (requestCode) {
                case 3:
                    startActivityForResult(new Intent(RegisterNew.this, RegisterNew.class), 1);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling ReLogin wipes the saved session keys, so the next start does not
            // auto-login, and then shows the form.
            if (requestCode == 6) {
                Common.showLog("REQUEST_CODE_RELOGIN");
                Common.getPreferenceUtil(RegisterNew.this).removeValueString(
                        VTCString.ACCESS_TOKEN);

                Common.getPreferenceUtil(RegisterNew.this).removeValueString(
                        VTCString.USER_NAME);

                Common.getPreferenceUtil(RegisterNew.this).removeValueString(
                        VTCString.PASSWORD);

                Common.getPreferenceUtil(RegisterNew.this).removeValueString(
                        VTCString.AUTHEN_TYPE);

                Common.getPreferenceUtil(RegisterNew.this).removeValueString(
                        VTCString.ACCOUNT_ID);

                initShowLogin();
            } else if (requestCode == 11) {
                // Cancelling the password or OTP screen returns registration to step 1, so the
                // next Continue starts over with a new captcha.
                step = 1;
            } else if (requestCode == 10) {
                step = 1;
            }
        } else if (resultCode == 1) {
            // Result code 1 from Register carries a social token, its socialType and an autoAuthen
            // value. These go straight into a social login.
            if (requestCode == 1) {
                if (data != null) {
                    accesToken = String.valueOf(data.getExtras().get(
                            "accesToken"));
                    socialType = String.valueOf(data.getExtras().get(
                            "socialType"));
                    String authenCode = String.valueOf(data.getExtras().get(
                            "authenLogin"));

                    intHandleLoginSocial(accesToken, "", socialType,
                            authenCode);
                }
            }

        }

    }

    /**
     * Asks for email, profile, id, an id token and a server auth code for GOOGLE_CLIENT_ID, and
     * replaces any earlier client. It launches the sign-in intent under RC_SIGN_IN and shows
     * progress. getAccessTokenGG later exchanges the server auth code for an access token.
     */
    private void signInGoogle() {
        showInputUserDialog = false;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestProfile().requestId()
                .requestIdToken(VTCString.GOOGLE_CLIENT_ID)
                .requestServerAuthCode(VTCString.GOOGLE_CLIENT_ID, false)
                .build();
        Common.showLog("VTCString.GOOGLE_CLIENT_ID:"
                + VTCString.GOOGLE_CLIENT_ID);

        // The previous client is disconnected before the field is overwritten, so an old client
        // does not stay connected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Plus.API)
                .addScope(new Scope(Scopes.PROFILE)).build();

        Intent signInIntent = Auth.GoogleSignInApi
                .getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);

        // The dialog stays open until handleSignInGoogleResult fails or the token exchange
        // answers.
        initShowDialogProcess();
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * On success with an account, the server auth code moves on to getAccessTokenGG and the
     * progress dialog stays open. A missing account or a failed result closes the dialog and shows
     * the login-failed alert.
     */
    private void handleSignInGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            Common.showLog("Google:isSuccess:" + result.isSuccess());
            if (result.getSignInAccount() == null) {
                initCloseDialogProcess();
                Crouton.makeText(
                        this,
                        this.getString(R_2.string.sdk_popup_login_fail),
                        Style.ALERT).show();
            } else {
                getAccessTokenGG(result.getSignInAccount().getServerAuthCode());
            }
        } else {
            initCloseDialogProcess();
            Common.showLog("Login failed:handleSignInResult:"
                    + result.getStatus());
            Crouton.makeText(this, this.getString(R_2.string.sdk_popup_login_fail),
                    Style.ALERT).show();
        }
    }

    /**
     * Returns the context set in onCreate, which is this activity.
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Any open dialog is closed first, so repeated calls leave one dialog. The last argument makes
     * it indeterminate.
     */
    private void initShowDialogProcess() {
        if (getContext() != null) {
            initCloseDialogProcess();

            progress = ProgressDialog.show(
                    getContext(),
                    getContext().getResources().getString(
                            R_2.string.sdk_dialog_message_title),
                    getContext().getResources().getString(
                            R_2.string.sdk_dialog_process_txt), true);
        }

    }

    /**
     * Nulling the field after dismiss lets later calls skip the dismiss.
     */
    private void initCloseDialogProcess() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @SuppressWarnings("unused")
    private boolean onClickLogin() {

        String user = txtUserName.getText().toString().trim();
        String pass = txtPassword.getText().toString();
        if (user.equals("") || pass.equals("")) {
            Crouton.makeText(
                    this,
                    getString(R_2.string.sdk_login_error_user_or_pass),
                    Style.ALERT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each attempt gets a new callbackManager, which is the one onActivityResult forwards to. The
     * callback is registered after the login call; this works because the result only arrives
     * later through onActivityResult. On success the Facebook token becomes accesToken and
     * socialType "3", and is sent with autoAuthen "1".
     */
    private void onFblogin() {
        showInputUserDialog = false;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginResult.getAccessToken().getUserId();
                        String fbToken = loginResult.getAccessToken().getToken();
                        accesToken = fbToken;
                        socialType = "3";
                        intHandleLoginSocial(fbToken, "", "3", "1");
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error only show a toast, since this flow opens no progress
                        // dialog.
                        Toast.makeText(context, "Login attempt canceled.",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("mytag", "Login Unsuccess:" + e.toString());
                        Common.showLog("Login Unsuccess:" + e.toString());
                        Toast.makeText(context, e.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * First-attempt form of the social login, with no secure type or code. The OTP retry in
     * onActivityResult case 9 uses the full form.
     */
    private void intHandleLoginSocial(String token, String username, String oauthSystem,
                                      String autoAuthen) {
        this.intHandleLoginSocial(token, username, oauthSystem, autoAuthen, null, null);
    }

    /**
     * Builds the social login query. oauthSystem "3" sends it as the Facebook action and "2" as
     * the Google action, and the reply's action decides the branch in onPostExecuteSuccess. The
     * event label is "fb" for "3" and "google" for anything else. Any other oauthSystem builds the
     * map but sends nothing.
     */
    @SuppressWarnings("all")
    private void intHandleLoginSocial(String token, String username, String oauthSystem,
                                      String autoAuthen, String secureType, String secureCode) {
        Common.showLog("Token:" + token + "-----username:" + username
                + "------oauthSystem:" + oauthSystem + "----------autoAuthen:"
                + autoAuthen + "-------secureType:" + secureType + "---------secureCode:" + secureCode);
        String label = oauthSystem.equals("3") ? "fb" : "google";
        Map<String, String> objectParam = new HashMap<>();
        objectParam.put("client_id", VTCString.CLIENT_ID);
        objectParam.put("client_secret", VTCString.CLIENT_SECRET);
        objectParam.put("grant_type", "password");
        objectParam.put("service_id", "100000");
        // autoAuthen is "1" for a direct provider login and "0" when DLInputUser supplies a chosen
        // username.
        objectParam.put("auto_authen", autoAuthen);
        objectParam.put("authen_social", "1");
        objectParam.put("manufacture", Device.Manufacturer);
        objectParam.put("model_name", Device.Model);
        objectParam.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
        objectParam.put("operating_system_version", Device.AndroidVersion);
        objectParam.put("campaign", "");
        objectParam.put("medium", "");
        objectParam.put("source", "");
        objectParam.put("agency", null);
        objectParam.put("device_type", VTCString.DEVICE_TYPE);
        objectParam.put("device_token", VTCString.DEVICE_TOKEN);
        objectParam.put("hit_type", "event");
        objectParam.put("event_category", "authen");
        objectParam.put("event_action", "Login");
        objectParam.put("event_label", label);
        objectParam.put("access_token", token);
        objectParam.put("username", username);
        objectParam.put("oauth_system_id", oauthSystem);
        objectParam.put("client_ip", VTCString.DEVICE_IP);
        objectParam.put("gatracking_id", VTCString.GA_ID);
        objectParam.put("gaclient_id", VTCString.GA_CLIENT_ID);
        objectParam.put("secure_type", secureType);
        objectParam.put("secure_code", secureCode);
        objectParam.put("game_version", VTCString.VERSION_NAME);
        objectParam.put("ads_id", VTCString.AdsID);
        // The email comes from SDKManager.userModel, which the last initCallBack filled, if any.
        objectParam.put("email", SDKManager.userModel.getEmail());
        objectParam.put("sdk_version", VTCString.SDK_VERSION);
        objectParam.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
        objectParam.put("bundle_id", getPackageName());
        objectParam.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));


        if (oauthSystem.equals("3")) {
            vtcConnection.onExcuteProcess(
                    TypeActionConnection.TYPE_ACTION_LOGIN_FB,
                    "/sdk/login"
                            + VtcHttpConnection.urlEncodeUTF8(objectParam));
        } else if (oauthSystem.equals("2")) {
            vtcConnection
                    .onExcuteProcess(
                            TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE,
                            "/sdk/login"
                                    + VtcHttpConnection
                                    .urlEncodeUTF8(objectParam));
        }
    }

    /**
     * Username login. The password is sent as an md5 hash, and a hash already saved in preferences
     * takes priority over the pasword argument. For example, the onCreate auto path passes "" and
     * the saved hash is sent; with no saved hash and "" typed, "password" goes out empty.
     */
    @SuppressWarnings("all")
    private void initGetLogin(String user, String pasword, String secureType, String secureCode) {
        String pwMd5 = "";
        Common.showLog("1111111111111111111111111111: " + Common.getPreferenceUtil(this).getValueString(VTCString.PASSWORD));
        if (!Common.getPreferenceUtil(this).getValueString(VTCString.PASSWORD).isEmpty() && !Common.getPreferenceUtil(this).getValueString(VTCString.PASSWORD).equals("")) {
            pwMd5 = Common.getPreferenceUtil(this).getValueString(VTCString.PASSWORD);
        } else {
            // The literal "null" is treated as empty, the same as "" here.
            if (!pasword.equals("") && !pasword.equals("null")) {
                pwMd5 = HashUtil.md5(pasword);
            }
        }

        Map<String, String> requestLogin = new HashMap<>();
        requestLogin.put("username", user);
        requestLogin.put("password", pwMd5);
        requestLogin.put("client_id", VTCString.CLIENT_ID);
        requestLogin.put("client_secret", VTCString.CLIENT_SECRET);
        requestLogin.put("grant_type", "password");
        requestLogin.put("service_id", "100000");
        requestLogin.put("authen_type", "0");
        requestLogin.put("model_name", Device.Model);
        requestLogin.put("manufacture", Device.Manufacturer);
        requestLogin.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
        requestLogin.put("operating_system_version", Device.AndroidVersion);
        requestLogin.put("campaign", "");
        requestLogin.put("medium", "");
        requestLogin.put("source", "");
        requestLogin.put("agency", null);
        requestLogin.put("device_type", VTCString.DEVICE_TYPE);
        requestLogin.put("device_token", VTCString.DEVICE_TOKEN);
        requestLogin.put("hit_type", "event");
        requestLogin.put("event_category", "authen");
        requestLogin.put("event_action", "Login");
        requestLogin.put("event_label", "vtc");
        requestLogin.put("oauth_system_id", "3");
        requestLogin.put("client_ip", VTCString.DEVICE_IP);
        requestLogin.put("gatracking_id", VTCString.GA_ID);
        requestLogin.put("gaclient_id", VTCString.GA_CLIENT_ID);
        requestLogin.put("secure_type", secureType);
        requestLogin.put("secure_code", secureCode);
        requestLogin.put("game_version", VTCString.VERSION_NAME);
        requestLogin.put("ads_id", VTCString.AdsID);
        requestLogin.put("email", SDKManager.userModel.getEmail());
        requestLogin.put("sdk_version", VTCString.SDK_VERSION);
        requestLogin.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
        requestLogin.put("bundle_id", getPackageName());
        requestLogin.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        // When the FIRST_LOGIN preference equals this username, first_login=1 is added and
        // firstLogin is set, so a successful login clears the preference.
        if (!Common.getPreferenceUtil(this).getValueString(VTCString.FIRST_LOGIN).equals("") && Common.getPreferenceUtil(this).getValueString(VTCString.FIRST_LOGIN).equals(user)) {
            requestLogin.put("first_login", "1");
            Common.showLog("first_login");
            firstLogin = 1;
        }
        Common.showLog("Login VTC:" + requestLogin.toString());

        // The reply is tagged TYPE_ACTION_LOGIN, which selects the password-login branches in both
        // result callbacks.
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN,
                "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(requestLogin));
    }

    /**
     * Returns "" when the form was never inflated, as on the auto-login path from onCreate.
     */
    private String getUser_2() {
        String user = "";
        user = txtUserName == null ? "" : txtUserName.getText().toString()
                .trim();
        return user;
    }

    /**
     * Trims the password, unlike the raw text checked in onClick.
     */
    private String getPassword() {
        String pass = "";
        pass = txtPassword == null ? "" : txtPassword.getText().toString().trim();
        return pass;
    }

    /**
     * The server asks for a username for a new social account (errors -500/-501). The user's
     * choice is sent with the same token and autoAuthen "0". The flag set afterwards makes the
     * next success log a registration-complete event.
     */
    private void showInputUserDialog(String socialType, String access_token) {

        DLInputUser dl = new DLInputUser(this, socialType, access_token);
        dl.setOnClickAccept(new DLInputUser.onClickAccept() {

            @Override
            public void onClick(String userName, String socialType,
                                String accessToken) {
                intHandleLoginSocial(accessToken, userName, socialType, "0");
                Common.showLog("Click Ok");
                showInputUserDialog = true;
            }
        });
        dl.show();
    }

    /**
     * Handles a failed request by action. Only the auto-login and duplicate-phone branches return
     * early; every other case also reaches the alert at the end. For example, a password login
     * with -1000 both opens LoginOtp and shows the server message.
     */
    @SuppressWarnings({"unused", "all"})
    @Override
    public void onPostExecuteError(TypeActionConnection keyTypeConnection,
                                   String ErrorCode, String Msg, String Info, String reponseFullData) {

        Common.showLog("ErrorCode-----" + ErrorCode);
        Common.showLog("Msg-----" + Msg);
        Common.showLog("Info-----" + Info);


        // Removed on every failure, so a failing Facebook login is not replayed at the next start.
        Common.getPreferenceUtil(this).removeValueString(
                VTCString.LOGIN_VIA_FB);

        if (keyTypeConnection == TypeActionConnection.TYPE_ACTION_LOGIN) {
            // -1000 means an OTP is needed. LoginOtp opens with request code 9, and its result
            // retries the same login with the secure code.
            if (ErrorCode.equals("-1000")) { // Otp Required
                startActivityForResult(new Intent(RegisterNew.this, LoginOtp.class), 9);
            } else if (txtUserName == null) {
                initShowLogin();
            }
        } else if (keyTypeConnection == TypeActionConnection.TYPE_ACTION_LOGIN_FB
                || keyTypeConnection == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
            if (ErrorCode.equals("-500")) {
                showInputUserDialog(socialType, accesToken);
            } else if (ErrorCode.equals("-501")) {
                showInputUserDialog(socialType, accesToken);
            } else if (ErrorCode.equals("-1000")) { // Otp Required
                startActivityForResult(new Intent(RegisterNew.this, LoginOtp.class), 9);
            }
        } else if (keyTypeConnection == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
            // Both outcomes show the form and return, so auto-login errors never reach the alert
            // below.
            if (Msg.equals("") || Msg.equals("null")) {
                initShowLogin();
                return;
            } else {
                initShowLogin();
                return;
            }
        } else if (keyTypeConnection == TypeActionConnection.TYPE_ACTION_REGISTER_V2) {
            Log.e(TAG, "Msg: " + Msg);
            Log.e(TAG, "errorCode: " + ErrorCode);
            // step returns to 1 so a retry restarts registration. -46 gets its own duplicate-phone
            // alert and skips the generic one.
            step = 1;
            if (ErrorCode.equals("-46")) {// Duplicate phone number
                Crouton.makeText(this, getResources().getString(R_2.string.sdk_so_dien_thoai_da_ton_tai),
                        Style.ALERT).show();
                return;
            }
        }

        // An empty or "null" message gives the generic error. With English selected, a fixed
        // localized failure text replaces the server's message; otherwise the server's Msg is
        // shown as is.
        if (Msg.equals("") || Msg.equals("null")) {
            Crouton.makeText(this, getResources().getString(R_2.string.sdk_error_message), Style.ALERT).show();
        } else {
            if (LanguageUtil.checkEnglish(this)) {
                Crouton.makeText(this, this.getString(R_2.string.sdk_popup_login_fail_2), Style.ALERT).show();
            } else {
                Crouton.makeText(this, Msg, Style.ALERT).show();
            }
        }


    }

    /**
     * Handles a successful reply by action. The login branches save the session and finish through
     * initCallBack. Auto-login hands the reply to ReLogin. Registration moves on to the OTP or
     * password screen. An empty or "null" response is ignored.
     */
    @SuppressWarnings({"unused", "all"})
    @Override
    public void onPostExecuteSuccess(TypeActionConnection keyType,
                                     String response, String reponseFullData) {

        if (response.equals("") || response.equals("null")) {
            return;
        }

        // A parse failure leaves jsonUser null. The branches below dereference it, so they rely on
        // response being a JSON object.
        JSONObject jsonUser = null;
        try {
            jsonUser = new JSONObject(response);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        if (keyType == TypeActionConnection.TYPE_ACTION_LOGIN_FB) {
            SDKManager.AnalyticsLoginEvent("fb",VTCString.UTM);
            // A true flag means this success came after DLInputUser, so it counts as a completed
            // registration.
            if (showInputUserDialog) {
                showInputUserDialog = false;
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("fb_mobile_complete_registration", 1);
                SDKManager.hitActivityAppsFlyer(this, "fb_mobile_complete_registration", eventValue);
            }
            Common.showLog("Login FB Response:-----" + jsonUser.toString());
            String accesTokenfb = jsonUser.optString(VTCString.ACCESSTOKEN);
            String username = jsonUser.optString(VTCString.ACCOUNTNAME);
            // Facebook sessions save the server token and name, drop any password hash, and set
            // AUTHEN_TYPE "1". They also set the LOGIN_VIA_FB marker that onCreate checks at the
            // next start.
            Common.getPreferenceUtil(this).setValueString(VTCString.ACCESS_TOKEN, accesTokenfb);
            Common.getPreferenceUtil(this).setValueString(VTCString.USER_NAME, username);
            Common.getPreferenceUtil(this).removeValueString(VTCString.PASSWORD);

            Common.getPreferenceUtil(this).setValueString(VTCString.AUTHEN_TYPE, "1");

            Common.getPreferenceUtil(this).setValueString(VTCString.ACCOUNT_ID,
                    jsonUser.optString(VTCString.ACCOUNT_ID));

            Common.getPreferenceUtil(this).setValueString(VTCString.LOGIN_VIA_FB,
                    "LOGIN_VIA_FB");

            Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
            socialType = "3";
            initCallBack(response);

        } else if (keyType == TypeActionConnection.TYPE_ACTION_LOGIN) {
            SDKManager.AnalyticsLoginEvent("vtc",VTCString.UTM);

            Common.showLog("Login Response:-----" + jsonUser.toString());

            String accesTokenfb = jsonUser.optString(VTCString.ACCESSTOKEN);
            String username = jsonUser.optString(VTCString.ACCOUNTNAME);
            Common.getPreferenceUtil(this).setValueString(VTCString.ACCESS_TOKEN, accesTokenfb);
            Common.getPreferenceUtil(this).setValueString(VTCString.USER_NAME, username);

            // With remember ticked, the hash and plain password are saved only when no hash is
            // stored yet; the plain text is what initController puts back in the field. Unticked
            // removes the hash. A null checkbox (no form on the auto path) leaves preferences
            // untouched.
            if (checkboxSavePass != null && checkboxSavePass.isChecked()) {

                if (Common.getPreferenceUtil(this)
                        .getValueString(VTCString.PASSWORD).equals("") || Common.getPreferenceUtil(this)
                        .getValueString(VTCString.PASSWORD).isEmpty()) {
                    String pwMd5 = "";
                    if (!getPassword().equals("") && !getPassword().equals("null")) {
                        pwMd5 = HashUtil.md5(getPassword());
                    }
                    Common.getPreferenceUtil(this).setValueString(
                            VTCString.PASSWORD, pwMd5);
                    Common.getPreferenceUtil(this).setValueString(
                            VTCString.LOGIN_PASSWORD, getPassword());
                }
            } else if (checkboxSavePass != null) {
                Common.getPreferenceUtil(this).removeValueString(
                        VTCString.PASSWORD);
            }

            // Password sessions drop the Facebook marker and set AUTHEN_TYPE "0", so the next
            // start takes the saved-password path.
            Common.getPreferenceUtil(this).removeValueString(
                    VTCString.LOGIN_VIA_FB);
            Common.getPreferenceUtil(this).setValueString(VTCString.AUTHEN_TYPE, "0");
            Common.getPreferenceUtil(this).setValueString(VTCString.ACCOUNT_ID,
                    jsonUser.optString(VTCString.ACCOUNT_ID));

            Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
            socialType = "0";
            // finish() does not end this method, so firstLogin is still cleared after initCallBack
            // runs.
            initCallBack(response);
            if (firstLogin == 1) {
                Common.getPreferenceUtil(this).removeValueString(VTCString.FIRST_LOGIN);
                firstLogin = 0;
            }

        } else if (keyType == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
            SDKManager.AnalyticsLoginEvent("google",VTCString.UTM);
            if (showInputUserDialog) {
                showInputUserDialog = false;
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("gg_mobile_complete_registration", 1);
                SDKManager.hitActivityAppsFlyer(this, "gg_mobile_complete_registration", eventValue);
            }
            Common.showLog("Login GG Response:-----" + jsonUser.toString());

            String accesTokenGG = jsonUser.optString(VTCString.ACCESSTOKEN);
            String username = jsonUser.optString(VTCString.ACCOUNTNAME);

            // Google sessions save the token and name, drop any password hash, and set AUTHEN_TYPE
            // "2".
            Common.getPreferenceUtil(this).setValueString(VTCString.ACCESS_TOKEN,
                    accesTokenGG);

            Common.getPreferenceUtil(this).setValueString(VTCString.USER_NAME, username);
            Common.getPreferenceUtil(this).removeValueString(VTCString.PASSWORD);

            Common.getPreferenceUtil(this).setValueString(VTCString.AUTHEN_TYPE, "2");

            Common.getPreferenceUtil(this).setValueString(VTCString.ACCOUNT_ID,
                    jsonUser.optString(VTCString.ACCOUNT_ID));

            Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
            socialType = "2";
            initCallBack(response);
        } else if (keyType == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {

            Common.showLog("Get AUTO Response:-----"
                    + reponseFullData);

            // The refreshed token, name and account id are saved before ReLogin opens. Request
            // code 6 then either finishes the login or wipes the session if the user cancels.
            Common.getPreferenceUtil(this).setValueString(VTCString.ACCESS_TOKEN,
                    jsonUser.optString(VTCString.ACCESSTOKEN));

            Common.getPreferenceUtil(this).setValueString(VTCString.USER_NAME,
                    jsonUser.optString(VTCString.ACCOUNTNAME));

            Common.getPreferenceUtil(this).setValueString(VTCString.ACCOUNT_ID,
                    jsonUser.optString(VTCString.ACCOUNT_ID));
            Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
            Intent intent = new Intent(RegisterNew.this, ReLogin.class);
            Bundle bundle = new Bundle();
            bundle.putString("responseData", reponseFullData);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
        } else if (keyType == TypeActionConnection.TYPE_ACTION_REGISTER_V2) {
            // The step 1 reply supplies extend, and ActiveOtp opens with the phone number and
            // accountUsingMobile. The step 2 reply opens RegisterPassword with the phone number
            // and the newer extend from this reply.
            if (step == 1) {
                extend = jsonUser.optString("extend");
                String accountUsingMobile = jsonUser.optString("accountUsingMobile", "");
                Intent intent = new Intent(RegisterNew.this, ActiveOtp.class);
                intent.putExtra("ACCOUNT_USING_NUMBER", accountUsingMobile);
                intent.putExtra("PHONE_ACTIVE", getUser_2());
                startActivityForResult(intent, 10);
            } else if (step == 2) {
                Intent intent = new Intent(RegisterNew.this, RegisterPassword.class);
                intent.putExtra("PHONE_NUMBER", getUser_2());
                intent.putExtra("EXTEND", jsonUser.optString("extend"));
                startActivityForResult(intent, 11);
            }
        }

    }

    /**
     * Exchanges the Google server auth code for an access token with a form POST to
     * URL_GOOGLE_TOKEN, sending the client id and secret. OkHttp calls back on a background
     * thread, so the follow-up login is posted with runOnUiThread. Both a failure and a response
     * close the progress dialog.
     */
    private void getAccessTokenGG(String code) {
        OkHttpClient client = new OkHttpClient();

        Common.showLog("Authen Code" + code);
        RequestBody requestBody = new FormEncodingBuilder()
                .add("grant_type", "authorization_code")
                .add("client_id", VTCString.GOOGLE_CLIENT_ID)
                .add("client_secret", VTCString.GOOGLE_CLIENT_SECRET)
                .add("redirect_uri", "").add("code", code).build();

        Request request = new Request.Builder()
                .url(VtcConnection.URL_GOOGLE_TOKEN)
                .post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Common.showLog("LOG" + e.toString());
                initCloseDialogProcess();
            }

            @SuppressWarnings("all")
            @Override
            public void onResponse(Response response)
                    throws IOException {
                try {
                    initCloseDialogProcess();
                    JSONObject jsonObject = new JSONObject(response.body()
                            .string());
                    // An indent of 5 only formats the JSON for the log line.
                    String result = jsonObject.toString(5);
                    Common.showLog("Response:-----" + result);
                    Common.showLog("Access Token:-----"
                            + jsonObject.optString("access_token"));
                    // A missing access_token gives "", which is still sent to
                    // intHandleLoginSocial.
                    final String accessTokenGG = jsonObject.optString("access_token");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            accesToken = accessTokenGG;
                            socialType = "2";
                            intHandleLoginSocial(accessTokenGG, "", "2", "1");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The Google client is disconnected, and queued Croutons are cancelled so none appear
        // after this activity is gone.
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onBackPressed() {
        // The layout fields must already be bound by initShowLogin. With LOGIN_STATUS 1, back
        // returns to the register container instead of closing.
        if (LOGIN_STATUS == 1) {
            LOGIN_STATUS = 0;
            lout_Register_Container.setVisibility(View.VISIBLE);
            lout_LoginPass_Container.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }


    }

    /**
     * Fills the spinner with language names. Choosing one switches the app language, stores it in
     * userModel and relabels the form through initLanguage. An empty or null list returns before
     * any adapter is set.
     */
    private void initSpinnerLanguage() {
        spLanguage = (Spinner) findViewById(R_2.id.spLanguage);
        tvHoac = (TextView) findViewById(R_2.id.tv_hoac);
        Language currentLanguage = LanguageUtil.getCurrentLanguage(this);
        final List<Language> list = LanguageUtil.getLanguageData(this);
        if (list == null || list.size() == 0) {
            return;
        }
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i).getName();
            Log.e("Language", "" + list.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R_2.layout.sdk_spiner_item, array);
        adapter.setDropDownViewResource(R_2.layout.sdk_spiner_dropdown);
        spLanguage.setAdapter(adapter);
        // currentLanguage.getId() is used as a list position, so language ids must match their
        // order in getLanguageData.
        spLanguage.setSelection(currentLanguage.getId());
        spLanguage
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView,
                                               View view, int i, long l) {
                        Language language = list.get(i);
                        LanguageUtil.changeLanguage(language,
                                RegisterNew.this);
                        SDKManager.userModel.setLanguage(language);
                        initLanguage();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

    }

    /**
     * Re-reads the texts after changeLanguage switches locale. The "or" label and the social
     * button texts change only in portrait.
     */
    private void initLanguage() {
        txtUserName.setHint(getString(R_2.string.sdk_so_dien_thoai));
        txtPassword.setHint(getString(R_2.string.sdk_login_password_hint));
        btnLogin.setText(getString(R_2.string.sdk_btn_continuous_txt));
        tvForgetPassword.setText(getString(R_2.string.sdk_login_forget_password_func));
        checkboxSavePass.setText(getString(R_2.string.sdk_all_login_remember));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tvHoac.setText(getString(R_2.string.sdk_all_or_text));
            btnFacebook.setText(getString(R_2.string.sdk_btn_login_via_facebook_txt));
            btnGoogle.setText(getString(R_2.string.sdk_btn_login_via_google_txt));
        }
    }

    /**
     * The dialog returns a captcha token, which is sent with the current step and an empty OTP and
     * sign.
     */
    private void showInputCaptchaDialog() {
        DLInputCaptcha dl = new DLInputCaptcha(this, new DLInputCaptcha.ValidateToken() {
            @Override
            public void onValidate(String tokenFromDl) {
                verifyTokenOnServer(tokenFromDl, "", step, "");
            }
        });
        dl.show();
    }

    /**
     * Phone registration needs a non-empty trimmed number. SafetyNet reCAPTCHA then runs with
     * Util.SITE_KEY, and its listeners are tied to this activity. A non-empty token is kept in the
     * token field for step 2 and sent at once; an empty token is only logged.
     */
    private void validateCaptcha() {
        String username = txtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Crouton.makeText(
                    this,
                    getString(R_2.string.sdk_login_error_username),
                    Style.ALERT).show();
        } else {


            Common.showLog("validateCaptcha : " + Util.SITE_KEY);
            SafetyNet.getClient(this).verifyWithRecaptcha(Util.SITE_KEY)
                    .addOnSuccessListener(this,
                            new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                                @Override
                                public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                    Common.showLog("onSuccess: " + response);
                                    if (!response.getTokenResult().isEmpty()) {
                                        token = response.getTokenResult();
                                        verifyTokenOnServer(token, "", step, "");
                                        //send token to server for verify
                                    } else {
                                        Common.showLog("Token empty");
                                    }
                                }
                            })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Common.showLog(e.getMessage().toString());
                            if (e instanceof ApiException) {
                                // An error occurred when communicating with the
                                // reCAPTCHA service. Refer to the status code to
                                // handle the error appropriately.
                                ApiException apiException = (ApiException) e;
                                Common.showLog("Error message: " +
                                        CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                            } else {
                                // A different, unknown type of error occurred.
                                Common.showLog("Unknown type of error: " + e.getMessage());
                            }
                            // Every reCAPTCHA failure, whatever its type, ends in the same
                            // register-failed alert.
                            Crouton.makeText(RegisterNew.this, getString(R_2.string.sdk_popup_register_fail), Style.ALERT).show();
                        }
                    });
        }

    }

    /**
     * Sends one registerVtcByMobile request with the phone number from the form as accountName. At
     * step 1 it carries the captcha token with an empty otp and sign. At step 2 onActivityResult
     * passes the same token plus the OTP, with extend as sign. The reply comes back as
     * TYPE_ACTION_REGISTER_V2.
     */
    private void verifyTokenOnServer(String token, String otp, int step, String extend) {

        try {
            JSONObject requestLogin = new JSONObject();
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
            // Null values remove keys in a JSONObject, so agency and email are left out of the
            // body.
            requestLogin.put("agency", null);
            requestLogin.put("clientId", VTCString.CLIENT_ID);
            requestLogin.put("accountName", getUser_2());
            // Unlike the login calls, deviceType and serviceId here are literal numbers, not
            // strings.
            requestLogin.put("deviceType", 4);
            requestLogin.put("deviceToken", VTCString.DEVICE_TOKEN);
            requestLogin.put("password", "");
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
            requestLogin.put("bundleId", getPackageName());
            requestLogin.put("direct", Util.DOWNLOAD_TYPE);
            requestLogin.put("capchaToken", token);
            requestLogin.put("deviceDetail", Util.getDeviceDetailt());
            requestLogin.put("otp", otp);
            requestLogin.put("step", step);
            requestLogin.put("sign", extend);
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_REGISTER_V2, requestLogin, "/sdk/user/registerVtcByMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}

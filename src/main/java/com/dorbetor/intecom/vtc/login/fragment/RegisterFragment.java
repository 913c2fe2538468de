/*
 * Runs the account registration screen. It reads a user name, a password and its confirmation,
 * checks them locally, and then either sends a direct register request or, when the user name is a
 * phone number, sends a reCAPTCHA-gated mobile registration that continues in an OTP activity. A
 * successful direct register is followed at once by a password login built from the same fields;
 * the login response fills SDKManager.userModel and finishes the host activity with RESULT_OK. The
 * Facebook and Google buttons only obtain a social access token and pass it to the target
 * fragment. Network results return through the RequestListener callbacks, keyed on
 * TypeActionConnection, while the fields username, password, token and step carry state from each
 * request to its callback.
 */
package com.dorbetor.intecom.vtc.login.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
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
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.login.ActiveOtp;
import com.dorbetor.intecom.vtc.login.password.RegisterPassword;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.HashUtil;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
import com.dorbetor.intecom.vtc.util.PhoneUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the RequestListener handed to VtcConnection in
 * initController, so every request started here reports back to onPostExecuteSuccess or
 * onPostExecuteError below.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, RequestListener {
    /**
     * Set in onCreateView and read by onActivityCreated and initController for findViewById, so
     * those must run after onCreateView has returned.
     */
    private View view;
    private EditText txtUserName, txtPassword, txtConfirmPassword;
    private int width, height;
    private Button btnRegister, btnGoogle, btnFacebook;
    private TextView tvLogin, txtEmptyAccount, tvHoac;
    private Context context;
    /**
     * The three credentials are trimmed snapshots taken in onClickRegister and read later by
     * verifyTokenOnServer, the post-register login and the ActiveOtp intent, so they hold the
     * values of the most recent register attempt.
     */
    private String username = "";
    private String password = "";
    private String passwordConfirm = "";
    private TextView txtMessageError;
    private VtcConnection vtcConnection;
    /**
     * True while the password is masked; the next tap on the eye icon unmasks it and flips the
     * flag.
     */
    private boolean showPass = true;
    private boolean showPassConfirm = true;
    private LinearLayout loutRegisterContent;
    private String accesToken = "";
    private String socialType = "";
    /**
     * At most one progress dialog is referenced at a time; initShowDialogProcess replaces it and
     * initCloseDialogProcess dismisses it and clears the reference.
     */
    private ProgressDialog progress;
    /**
     * Request code for the Google sign-in activity; onActivityResult uses it to tell that result
     * apart from every other request code.
     */
    private final static int RC_SIGN_IN = 100;
    /**
     * reCAPTCHA token from validateCaptcha, sent with the mobile registration and forwarded to
     * ActiveOtp.
     */
    private String token = "";
    /**
     * Selects the branch taken on a TYPE_ACTION_REGISTER_V2 success: 1 opens ActiveOtp, 2 opens
     * RegisterPassword. Any REGISTER_V2 error or a cancelled non-Google result resets it to 1.
     */
    private int step = 1;
    /**
     * Value of "extend" from the step-1 mobile registration response, passed on to ActiveOtp.
     */
    private String extend = "";
    /**
     * Stays null until the first Facebook tap, and onActivityResult forwards results to it only
     * when it is non-null.
     */
    private CallbackManager callbackManager;

    public RegisterFragment() {

    }

    /**
     * Attaches an empty arguments Bundle, so getArguments() is non-null even though no arguments
     * are read.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R_2.layout.sdk_ui_register, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here and returned by the getContext override below, so getContext is null until
        // this method has run.
        this.context = getActivity();
        loutRegisterContent = (LinearLayout) view.findViewById(R_2.id.lout_Container);
        Map<String, Integer> dic = new HashMap<>();
        // width and height are unboxed from the map, so a map that lacks either key would throw a
        // NullPointerException here.
        dic = Common.getOrientation(getActivity(), loutRegisterContent);
        width = dic.get("width");
        height = dic.get("height");
        // Needs both view and context set, which the lines above guarantee.
        initController();
    }

    private void initController() {
        vtcConnection = new VtcConnection(getActivity(), this);
        txtUserName = (EditText) view.findViewById(R_2.id.txt_Register_UserName);
        txtPassword = (EditText) view.findViewById(R_2.id.txt_Register_Password);
        txtConfirmPassword = (EditText) view.findViewById(R_2.id.txt_Register_Confirm_Password);
        txtEmptyAccount = (TextView) view.findViewById(R_2.id.tv_chua_co_tai_khoan);
        tvHoac = (TextView) view.findViewById(R_2.id.tv_hoac);
        btnRegister = (Button) view.findViewById(R_2.id.btn_Register);
        btnRegister.setOnClickListener(this);
        ImageView imgPass = (ImageView) view.findViewById(R_2.id.img_Password);
        imgPass.setOnClickListener(this);
        ImageView imgConfirmPass = (ImageView) view.findViewById(R_2.id.img_Confirm_Password);
        imgConfirmPass.setOnClickListener(this);
        tvLogin = (TextView) view.findViewById(R_2.id.tv_login);
        tvLogin.setOnClickListener(this);
        txtMessageError = (TextView) view.findViewById(R_2.id.txtMessageError);
        btnFacebook = (Button) view.findViewById(R_2.id.btn_Login_Facebook);
        btnFacebook.setOnClickListener(this);
        // Only the value 1 shows the Facebook button; any other value removes it from layout with
        // GONE.
        if (Util.SHOW_FB_BTN == 1) {
            btnFacebook.setVisibility(View.VISIBLE);
        } else {
            btnFacebook.setVisibility(View.GONE);
        }
        btnGoogle = (Button) view.findViewById(R_2.id.btn_Login_Google);
        btnGoogle.setOnClickListener(this);
        if (Util.SHOW_GG_BTN == 1) {
            btnGoogle.setVisibility(View.VISIBLE);
        } else {
            btnGoogle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; a click on an id not listed here does nothing.
        if (v.getId() == R_2.id.tv_login) {
            // back to the login screen under this one (Authen's back stack)
            getFragmentManager().popBackStack();
        } else if (v.getId() == R_2.id.btn_Register) {
            onClickRegister();
        } else if (v.getId() == R_2.id.img_Password) {
            // A null transformation method shows the text in plain form; each tap alternates
            // between plain and masked.
            if (showPass) {
                txtPassword.setTransformationMethod(null);
                showPass = false;
            } else {
                txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPass = true;
            }
        } else if (v.getId() == R_2.id.img_Confirm_Password) {
            if (showPassConfirm) {
                txtConfirmPassword.setTransformationMethod(null);
                showPassConfirm = false;
            } else {
                txtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPassConfirm = true;
            }
        } else if (v.getId() == R_2.id.btn_Login_Facebook) {
            // With a null or empty app id the tap is ignored and no message is shown.
            if (VTCString.FACEBOOK_APP_ID != null && !VTCString.FACEBOOK_APP_ID.isEmpty()) {
                onFblogin();
            }
        } else if (v.getId() == R_2.id.btn_Login_Google) {
            if (VTCString.GOOGLE_CLIENT_ID != null && !VTCString.GOOGLE_CLIENT_ID.isEmpty()) {
                signInGoogle();
            }
        }
    }

    private void onFblogin() {
        // Each tap creates a new CallbackManager that replaces the previous one, so only the
        // latest is fed by onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Social type "3" marks Facebook here, while getAccessTokenGG passes "2" for
                // Google; both send authenLogin "1".
                initCallBackLogin(loginResult.getAccessToken().getToken(), "3", "1");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    /**
     * Packs the token into an Intent with the keys accesToken, socialType and authenLogin and
     * hands it straight to the target fragment with result code 1. A target fragment must have
     * been set when this fragment was added, or getTargetFragment() returns null and this throws.
     */
    private void initCallBackLogin(String accessToken, String socialType, String authenLogin) {
        Intent data = new Intent();
        data.putExtra("accesToken", accessToken);
        data.putExtra("socialType", socialType);
        data.putExtra("authenLogin", authenLogin);
        // the login screen under this one (Authen's back stack) signs the token in
        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, data);
    }

    private void signInGoogle() {
        // The result comes back to onActivityResult under RC_SIGN_IN; the dialog shown next is
        // dismissed there on failure or by getAccessTokenGG once the token exchange ends.
        LoginFragment.startGoogleSignIn(this, RC_SIGN_IN);
        initShowDialogProcess();
    }

    @Override
    public Context getContext() {
        return context;
    }

    private void initShowDialogProcess() {
        if (getContext() != null) {
            // Dismisses any earlier dialog first so the progress field never loses track of one
            // still on screen.
            initCloseDialogProcess();
            progress = ProgressDialog.show(getContext(),
                    getContext().getResources().getString(R_2.string.sdk_dialog_message_title),
                    getContext().getResources().getString(R_2.string.sdk_dialog_process_txt), true);
        }
    }

    private void initCloseDialogProcess() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Exchanges the Google server auth code for an access token with an authorization_code form
     * POST to URL_GOOGLE_TOKEN, then passes that token to the target fragment.
     */
    private void getAccessTokenGG(String authenCode) {
        final OkHttpClient client = new OkHttpClient();
        String url = VtcConnection.URL_GOOGLE_TOKEN;
        Common.showLog("Authen Code" + authenCode);
        RequestBody body = new FormEncodingBuilder()
                .add("grant_type", "authorization_code")
                .add("client_id", VTCString.GOOGLE_CLIENT_ID)
                .add("client_secret", VTCString.GOOGLE_CLIENT_SECRET)
                .add("redirect_uri", "")
                .add("code", authenCode)
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the call asynchronously; OkHttp invokes these callbacks on a background
        // thread, which is why the result is moved to the UI thread below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Common.showLog("LOG" + e.toString());
                // On a network failure the dialog is closed and nothing else happens, so the user
                // gets no message.
                initCloseDialogProcess();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Dismissing before parsing means the dialog also closes when the body is not
                    // valid JSON.
                    initCloseDialogProcess();
                    JSONObject json = new JSONObject(response.body().string());
                    Common.showLog("Response:-----" + json.toString(5));
                    Common.showLog("Access Token:-----" + json.optString("access_token"));
                    // optString yields an empty string when access_token is absent, and the
                    // callback below still runs with that empty token.
                    final String accessTokenGG = json.optString("access_token");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initCallBackLogin(accessTokenGG, "2", "1");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is alerted. For user "abc" with
     * password "12345", the length check fails; with "secret1" confirmed as "secret2", the
     * mismatch check fails. Only when every check passes is a request sent and true returned.
     */
    private boolean onClickRegister() {
        boolean check = false;
        username = txtUserName.getText().toString().trim();
        // Trimming means surrounding spaces are not part of the password, so "  abcdef  " counts
        // as 6 characters and passes the length check.
        password = txtPassword.getText().toString().trim();
        passwordConfirm = txtConfirmPassword.getText().toString().trim();
        txtMessageError.setText("");
        if (username.length() == 0) {
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_empty_account), Style.ALERT).show();
        } else if (password.length() == 0) {
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_empty_pass), Style.ALERT).show();
        } else if (password.length() < 6 || password.length() > 18) {
            Crouton.makeText(getActivity(), "Mật khẩu của bạn phải dài từ 6 đến 18 ký tự", Style.ALERT).show();
        } else if (passwordConfirm.length() == 0) {
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_empty_repass), Style.ALERT).show();
        } else if (!password.equals(passwordConfirm)) {
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_error_repass), Style.ALERT).show();
        } else {
            // A user name that PhoneUtil accepts as a phone number takes the captcha and OTP
            // route; any other name is registered directly.
            if (PhoneUtil.isValidPhoneNumber(username)) {
                validateCaptcha();
            } else {
                initGetRegister(username, password);
            }
            check = true;
        }
        return check;
    }

    /**
     * Builds the JSON body for a direct registration from device data, VTCString settings and a
     * nested GA-style trackingModel. The server answer arrives as TYPE_ACTION_REGISTER.
     */
    private void initGetRegister(String userName, String pass) {
        try {
            JSONObject json = new JSONObject();
            JSONObject trackingModel = new JSONObject();
            trackingModel.put("gatracking_id", VTCString.GA_ID);
            trackingModel.put("gaClientId", VTCString.GA_CLIENT_ID);
            trackingModel.put("hitType", "event");
            trackingModel.put("category", "authen");
            trackingModel.put("action", "Register");
            trackingModel.put("label", "vtc");
            json.put("manufacture", Device.Manufacturer);
            json.put("modelName", Device.Model);
            json.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
            json.put("operatingSystemVersion", Device.AndroidVersion);
            json.put("utm", Common.getPreferenceUtil(getActivity()).getValueString("url_install"));
            json.put("campaign", "");
            json.put("medium", "");
            json.put("source", "");
            // JSONObject.put with a null value removes the key, so "agency" (and "email" below)
            // never appear in the sent body.
            json.put("agency", null);
            json.put("clientId", VTCString.CLIENT_ID);
            json.put("accountName", userName);
            json.put("deviceType", 4);
            json.put("deviceToken", VTCString.DEVICE_TOKEN);
            json.put("password", pass);
            json.put("email", null);
            json.put("trackingModel", trackingModel);
            json.put("registerType", 2);
            json.put("serviceId", 100000);
            json.put("clientIp", VTCString.DEVICE_IP);
            json.put("version", VTCString.VERSION_NAME);
            json.put("adsId", VTCString.AdsID);
            json.put("screenResolution", VTCString.SCREEN_RESOLUTION);
            json.put("gameVersion", VTCString.VERSION_NAME);
            json.put("sdkVersion", VTCString.SDK_VERSION);
            json.put("bundleId", getActivity().getPackageName());
            json.put("direct", Util.DOWNLOAD_TYPE);
            // log a copy without the password
            JSONObject logJson = new JSONObject(json.toString());
            // The copy was made by re-parsing json.toString(), so removing the key here leaves the
            // request body, password included, unchanged.
            logJson.remove("password");
            Common.showLog("Register Json Request:-----" + logJson.toString());
            // The reply reaches onPostExecuteSuccess or onPostExecuteError as
            // TYPE_ACTION_REGISTER.
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_REGISTER, json, "/sdk/user/registerVtc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a reCAPTCHA token through SafetyNet and, on success, sends the mobile registration
     * with the current step.
     */
    private void validateCaptcha() {
        if (TextUtils.isEmpty(txtUserName.getText().toString().trim())) {
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_login_error_username), Style.ALERT).show();
            return;
        }
        Common.showLog("validateCaptcha : " + Util.SITE_KEY);
        // Listeners registered with an Activity are removed by Play Services when that activity
        // stops, so a result arriving after that is dropped.
        SafetyNet.getClient(getActivity()).verifyWithRecaptcha(Util.SITE_KEY)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        // An empty token ends the flow silently: no request is sent and no alert
                        // is shown.
                        if (!response.getTokenResult().isEmpty()) {
                            token = response.getTokenResult();
                            // Called with an empty otp and an empty sign, so the server receives
                            // only the captcha-verified phone number and password at this stage.
                            verifyTokenOnServer(token, "", step, "");
                        }
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Common.showLog("validateCaptcha failed: " + e.getMessage());
                        Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_fail), Style.ALERT).show();
                    }
                });
    }

    /**
     * Sends the same fields as initGetRegister plus capchaToken, deviceDetail, otp, step and sign.
     * The token parameter hides the field of the same name, while accountName and password are
     * read from the fields saved by onClickRegister.
     */
    private void verifyTokenOnServer(String token, String otp, int step, String pass) {
        try {
            JSONObject json = new JSONObject();
            JSONObject trackingModel = new JSONObject();
            trackingModel.put("gatracking_id", VTCString.GA_ID);
            trackingModel.put("gaClientId", VTCString.GA_CLIENT_ID);
            trackingModel.put("hitType", "event");
            trackingModel.put("category", "authen");
            trackingModel.put("action", "Register");
            trackingModel.put("label", "vtc");
            json.put("manufacture", Device.Manufacturer);
            json.put("modelName", Device.Model);
            json.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
            json.put("operatingSystemVersion", Device.AndroidVersion);
            json.put("utm", Common.getPreferenceUtil(getActivity()).getValueString("url_install"));
            json.put("campaign", "");
            json.put("medium", "");
            json.put("source", "");
            json.put("agency", null);
            json.put("clientId", VTCString.CLIENT_ID);
            json.put("accountName", username);
            json.put("deviceType", 4);
            json.put("deviceToken", VTCString.DEVICE_TOKEN);
            json.put("password", password);
            json.put("email", null);
            json.put("trackingModel", trackingModel);
            json.put("registerType", 2);
            json.put("serviceId", 100000);
            json.put("clientIp", VTCString.DEVICE_IP);
            json.put("version", VTCString.VERSION_NAME);
            json.put("adsId", VTCString.AdsID);
            json.put("screenResolution", VTCString.SCREEN_RESOLUTION);
            json.put("gameVersion", VTCString.VERSION_NAME);
            json.put("sdkVersion", VTCString.SDK_VERSION);
            json.put("bundleId", getActivity().getPackageName());
            json.put("direct", Util.DOWNLOAD_TYPE);
            json.put("capchaToken", token);
            json.put("deviceDetail", Util.getDeviceDetailt());
            json.put("otp", otp);
            json.put("step", step);
            json.put("sign", pass);
            // The reply comes back as TYPE_ACTION_REGISTER_V2, and the step value decides what
            // onPostExecuteSuccess does with it.
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_REGISTER_V2, json, "/sdk/user/registerVtcByMobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results from three sources: the Facebook SDK, Google sign-in under RC_SIGN_IN, and
     * the OTP screen under request code 10.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.showLog("requestCodeRegister: " + requestCode + "----resultCodeRegister: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // An OK result for request code 102 hides the whole registration form.
            if (requestCode == 102) {
                loutRegisterContent.setVisibility(View.GONE);
            }
        }
        // Facebook results are forwarded only when they are OK and a Facebook login has been
        // started from this fragment.
        if (resultCode == Activity.RESULT_OK && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode != RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled child screen puts the mobile flow back at step 1, so the next
                // attempt starts again from the captcha.
                step = 1;
            } else if (resultCode == Activity.RESULT_OK) {
                // result of the OTP activation screen
                if (requestCode == 10) {
                    // Code 10 is the ActiveOtp activity started in onPostExecuteSuccess; its
                    // jsonUser extra is treated like a login response and finishes the host
                    // activity.
                    initCallBack(data.getStringExtra("jsonUser"));
                }
            }
        } else {
            // A null result, a failed result or a missing account all close the dialog and show
            // the register-failure alert.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                // The server auth code, not an ID token, is what getAccessTokenGG exchanges.
                getAccessTokenGG(result.getSignInAccount().getServerAuthCode());
            } else {
                initCloseDialogProcess();
                Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_fail), Style.ALERT).show();
            }
        }
    }

    /**
     * Mobile registration errors reset step to 1 but show an alert only for errorCode "-46"; other
     * codes fail silently.
     */
    @Override
    public void onPostExecuteError(TypeActionConnection typeActionConnection, String errorCode, String msg, String info, String fullResponse) {
        if (typeActionConnection == TypeActionConnection.TYPE_ACTION_REGISTER_V2) {
            Log.e("TAG", "Msg: " + msg);
            Log.e("TAG", "errorCode: " + errorCode);
            step = 1;
            if (errorCode.equals("-46")) {
                Crouton.makeText(getActivity(), getResources().getString(R_2.string.sdk_so_dien_thoai_da_ton_tai), Style.ALERT).show();
            }
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN) {
            // A login failure shows the server message, or a generic message when that message is
            // empty.
            Crouton.makeText(getActivity(), msg.isEmpty() ? getString(R_2.string.sdk_error_message) : msg, Style.ALERT).show();
        } else {
            // Every other action, including direct registration, shows a fixed English text under
            // an English locale and the server message otherwise.
            if (LanguageUtil.checkEnglish(getActivity())) {
                Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_register_fail_2), Style.ALERT).show();
            } else {
                Crouton.makeText(getActivity(), msg, Style.ALERT).show();
            }
        }
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeActionConnection, String strData, String fullResponse) {
        // A direct registration success logs the registration event, records the account name and
        // then signs in straight away.
        if (typeActionConnection == TypeActionConnection.TYPE_ACTION_REGISTER) {
            try {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_complete_registration", 1);
                // The completion event is sent before strData is parsed, so it fires even if the
                // JSON parse below fails.
                SDKManager.hitActivityAppsFlyer(getActivity(), "af_complete_registration", eventValue);
                JSONObject json = new JSONObject(strData);
                Common.showLog("Register Response:-----" + json.toString());
                Bundle bundleInfo = new Bundle();
                bundleInfo.putString("accountName", json.optString("accountName"));
                // Stored so that initGetLogin adds first_login=1; that only happens when the
                // returned accountName equals the user name typed, otherwise the flag is not sent.
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.FIRST_LOGIN, json.optString("accountName"));
                Intent intent = new Intent();
                intent.putExtra("description", json.optString("description"));
                intent.putExtra("accountName", json.optString("accountName"));
                intent.putExtra("password", password);
                // Logs in with the trimmed name and password the user typed, not the accountName
                // from the response; secure type and code are null.
                initGetLogin(username, password, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN) {
            try {
                JSONObject mJsonObject = new JSONObject(strData);
                Common.showLog("Login Response:-----" + mJsonObject.toString());
                // optString returns an empty string for a missing key, so missing fields are
                // stored as empty preferences rather than skipped.
                String accessToken = mJsonObject.optString(VTCString.ACCESSTOKEN);
                String accountName = mJsonObject.optString(VTCString.ACCOUNTNAME);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCESS_TOKEN, accessToken);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.USER_NAME, accountName);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.AUTHEN_TYPE, "0");
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCOUNT_ID, mJsonObject.optString(VTCString.ACCOUNT_ID));
                Util.GAME_VERSION = mJsonObject.optString(VTCString.GAME_VERSION);
                socialType = "0";
                // Passes the whole login response on, which fills the user model and closes the
                // host activity.
                initCallBack(strData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_REGISTER_V2) {
            try {
                JSONObject response = new JSONObject(strData);
                // Step 1 hands the phone number, password, captcha token and the server's extend
                // value to ActiveOtp under request code 10.
                if (step == 1) {
                    extend = response.optString("extend");
                    String usingMobile = response.optString("accountUsingMobile", "");
                    Intent intent = new Intent(getActivity(), ActiveOtp.class);
                    intent.putExtra("EXTEND", extend);
                    intent.putExtra("PASSWORD", password);
                    intent.putExtra("ACCOUNT_USING_NUMBER", usingMobile);
                    intent.putExtra("PHONE_ACTIVE", username);
                    intent.putExtra("CAPTCHA_TOKEN", token);
                    startActivityForResult(intent, 10);
                } else if (step == 2) {
                    Intent intent = new Intent(getActivity(), RegisterPassword.class);
                    intent.putExtra("PHONE_NUMBER", username);
                    intent.putExtra("EXTEND", response.optString("extend"));
                    startActivityForResult(intent, 11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a login JSON into the shared SDKManager.userModel, sends the login event, pushes the
     * account name, and ends the host activity with RESULT_OK. Missing string keys become empty
     * strings and a missing userStatus becomes 0 through the opt methods.
     */
    private void initCallBack(String strData) {
        Common.showLog("initCallBack:----" + strData);
        try {
            JSONObject json = new JSONObject(strData);
            Bundle bundleInfo = new Bundle();
            bundleInfo.putString("accountId", json.optString("accountId"));
            bundleInfo.putString("accountName", json.optString("accountName"));
            bundleInfo.putString("email", json.optString("email"));
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_login", json.optString("accountId"));
            SDKManager.hitActivityAppsFlyer(getActivity(),
                    "af_login", eventValue);
            SDKManager.userModel.setAccessToken(json.optString(
                    "accessToken"));
            SDKManager.userModel.setBillingAccessToken(json.optString(
                    "billingAccessToken"));
            SDKManager.userModel.setExpiration(json.optString(
                    "expiration"));
            SDKManager.userModel.setAccountId(json.optString("accountId"));
            SDKManager.userModel.setAccountName(json.optString("accountName"));
            SDKManager.userModel.setEmail(json.optString("email"));
            SDKManager.userModel.setMobile(json.optString("mobile"));
            SDKManager.userModel.setUserStatus(json.optInt(
                    "userStatus"));
            SDKManager.userModel.setAvatarUrl(json.optString("avatarUrl"));
            SDKManager.userModel.setGameVersion(json.optString("gameVersion"));
            // A failure in pushContent is caught here so the result is still set and the activity
            // still finishes.
            try {
                SDKManager.pushContent(json.optString("accountName"), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is set before finish() so the activity that started the host receives
            // RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the password-grant login as URL query parameters and sends it as TYPE_ACTION_LOGIN;
     * the password is sent as its HashUtil.md5 digest rather than as typed.
     */
    private void initGetLogin(String username, String password, String secureType, String secureCode) {
        String passMD5 = HashUtil.md5(password);
        Map param = new HashMap<>();
        param.put("username", username);
        param.put("password", passMD5);
        param.put("client_id", VTCString.CLIENT_ID);
        param.put("client_secret", VTCString.CLIENT_SECRET);
        param.put("grant_type", "password");
        param.put("service_id", "100000");
        param.put("authen_type", "0");
        param.put("model_name", Device.Model);
        param.put("manufacture", Device.Manufacturer);
        param.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
        param.put("operating_system_version", Device.AndroidVersion);
        param.put("campaign", "");
        param.put("medium", "");
        param.put("source", "");
        param.put("agency", null);
        param.put("device_type", VTCString.DEVICE_TYPE);
        param.put("device_token", VTCString.DEVICE_TOKEN);
        param.put("hit_type", "event");
        param.put("event_category", "authen");
        param.put("event_action", "Login");
        param.put("event_label", "vtc");
        param.put("oauth_system_id", "3");
        param.put("client_ip", VTCString.DEVICE_IP);
        param.put("gatracking_id", VTCString.GA_ID);
        param.put("gaclient_id", VTCString.GA_CLIENT_ID);
        param.put("secure_type", secureType);
        param.put("secure_code", secureCode);
        param.put("game_version", VTCString.VERSION_NAME);
        param.put("ads_id", VTCString.AdsID);
        param.put("email", SDKManager.userModel.getEmail());
        param.put("sdk_version", VTCString.SDK_VERSION);
        param.put("utm", Common.getPreferenceUtil(getActivity()).getValueString("url_install"));
        param.put("bundle_id", getActivity().getPackageName());
        param.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        // first_login is added only when a stored FIRST_LOGIN value exists and equals this user
        // name, which in this class happens right after a direct registration.
        if (!Common.getPreferenceUtil(getActivity()).getValueString(VTCString.FIRST_LOGIN).equals("") && Common.getPreferenceUtil(getActivity()).getValueString(VTCString.FIRST_LOGIN).equals(username)) {
            param.put("first_login", "1");
            Common.showLog("first_login");
        }
        // log a copy without credentials
        Map logParam = new HashMap<>(param);
        // The copy constructor makes a separate map, so removing the secrets here leaves param
        // unchanged for the request.
        logParam.remove("password");
        logParam.remove("client_secret");
        Common.showLog("Login VTC:" + logParam.toString());
        // The encoded parameters are appended to the "/sdk/login" path and sent with the path-only
        // overload of onExcuteProcess.
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN, "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(param));
    }

    /**
     * Applies localized hints and labels; the social buttons and the "or" text are relabelled only
     * in portrait orientation.
     */
    private void initLanguage() {
        this.txtUserName.setHint(getString(R_2.string.sdk_login_username_hint));
        this.txtPassword.setHint(getString(R_2.string.sdk_login_password_hint));
        this.btnRegister.setText(getString(R_2.string.sdk_btn_register_txt));
        this.txtEmptyAccount.setText(getString(R_2.string.sdk_login_dont_have_account));
        this.tvLogin.setText(getString(R_2.string.sdk_register_login_func));
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.btnFacebook.setText(getString(R_2.string.sdk_btn_register_via_facebook_txt));
            this.btnGoogle.setText(getString(R_2.string.sdk_btn_register_via_google_txt));
            this.tvHoac.setText(getString(R_2.string.sdk_all_or_text));
        }
    }
}

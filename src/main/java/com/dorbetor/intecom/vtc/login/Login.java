/*
 * Runs the SDK sign-in screen, which offers three ways to log in: a user name and password,
 * Facebook, or Google. Each way builds a query map and sends it through VtcConnection. The result
 * comes back to onPostExecuteSuccess or onPostExecuteError, which are keyed by
 * TypeActionConnection. On success the token, user name and account id go into preferences, and
 * initCallBack fills SDKManager.userModel, logs analytics events, sets RESULT_OK and finishes.
 * Sub-screens (register, change or reset password, OTP, relogin, Google sign-in) return through
 * onActivityResult, keyed by request codes 0, 1, 2, 3, 6 and 9. The fields socialType and
 * accesToken carry the last social login, so an OTP retry or the account-name dialog can resend
 * it.
 */
package com.dorbetor.intecom.vtc.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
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
import com.dorbetor.intecom.vtc.dialog.DLInputUser;
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.login.changepassword.ChangePassword;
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
 * Serves as the click listener for every tappable view on the form, and as the RequestListener
 * that receives each VtcConnection response started here.
 */
public class Login extends Activity implements View.OnClickListener,
        RequestListener {

    private String[] valuesUserName = {""};
    private EditText txtUserName;
    private EditText txtPassword;
    /**
     * True while the password is masked, so the next tap on the eye icon reveals it; onClick flips
     * it on each tap.
     */
    private boolean showPass = true;
    private Button btnFacebook;
    private Button btnGoogle;
    private Button btnLogin;
    private CheckBox checkboxSavePass;
    /**
     * Created anew for each Facebook attempt and null until the first one. onActivityResult
     * forwards results to it only when it exists.
     */
    private CallbackManager callbackManager;
    private VtcConnection vtcConnection;
    private TextView tvForgetPassword;
    private TextView tvErrrorMsg;
    private TextView tvRegister;
    private LinearLayout lout_container_view;
    private Context context;
    private ProgressDialog progress;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Request code for the Google sign-in intent. onActivityResult checks it before the resultCode
     * branches, and no switch case below uses 0.
     */
    private static final int RC_SIGN_IN = 0;
    private int height, width;
    private LinearLayout loutLoginHome;
    /**
     * Set to 1 when the request carried first_login. A successful password login resets it to 0
     * and removes the FIRST_LOGIN preference.
     */
    private int firstLogin = 0;
    /**
     * Holds the last social token, taken from Facebook onSuccess or from the Google token
     * exchange, and is handed to the account-name dialog after error -500 or -501.
     */
    String accesToken;
    /**
     * Last login kind: "3" for Facebook, "2" for Google, "0" for password. The OTP result (request
     * 9) uses it to pick which login to resend.
     */
    String socialType = "0";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set true only when the account-name dialog is accepted. The next successful social login
     * then fires a one-time completion-registration event and resets it. Starting a new Facebook
     * or Google sign-in also resets it.
     */
    private boolean showInputUserDialog = false;
    private Spinner spLanguage;
    private TextView tvChuaCoTK, tvHoac;
    public static String id_google = "";
    public static String email_google = "";
    public static String token_google = "";
    private boolean mIntentInProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed both as context and as listener, so every request sent through
        // vtcConnection reports back to this class.
        vtcConnection = new VtcConnection(this, this);
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Both outcomes call initShowLogin, so the form is built the same way whether or not a
        // token is saved.
        if (!(Common.getPreferenceUtil(this).getValueString(VTCString.ACCESS_TOKEN).isEmpty()) && Util.FLAG_REGISTER != 1) {
            initShowLogin();
        } else {
            initShowLogin();
        }
    }

    /*****
     * @param username
     * @param access_token desc : Kiểm tra access_token login gần nhất.
     *                     -Gọi api: /sdk/account/autologin
     */
    public void initAutoLogin(String username, String access_token) {
        // These pairs become the URL query string. The account details and tracking fields go
        // separately in the JSON body.
        Map<String, String> requestAutoLogin = new HashMap<String, String>();
        requestAutoLogin.put("username", username);
        requestAutoLogin.put("access_token", access_token);
        requestAutoLogin.put("sdk_version", VTCString.SDK_VERSION);
        requestAutoLogin.put("bundle_id", getPackageName());
        requestAutoLogin.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        JSONObject jsonObject = new JSONObject();
        try {
            // If the stored ACCOUNT_ID is empty or not numeric, Integer.valueOf throws
            // NumberFormatException, which the JSONException catch below does not cover.
            jsonObject.put("accountId",
                    Integer.valueOf(Common.getPreferenceUtil(Login.this).getValueString(VTCString.ACCOUNT_ID)));
            jsonObject.put("clientId", VTCString.CLIENT_ID);
            jsonObject.put("clientSecret", VTCString.CLIENT_SECRET);
            jsonObject.put("serviceId", "100000");
            jsonObject.put("authenType", "0");
            jsonObject.put("modelName", Device.Model);
            jsonObject.put("manufacture", Device.Manufacturer);
            jsonObject.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
            jsonObject.put("operatingSystemVersion", Device.AndroidVersion);
            jsonObject.put("campaign", "");
            jsonObject.put("medium", "");
            jsonObject.put("source", "");
            // Android's JSONObject.put with a null value removes the key, so "agency" is left out
            // of the body.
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
            jsonObject.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
            jsonObject.put("version", VTCString.VERSION_NAME);
            jsonObject.put("adsId", VTCString.AdsID);
            jsonObject.put("accountName", username);
            jsonObject.put("screenResolution", VTCString.SCREEN_RESOLUTION);
            jsonObject.put("gameVersion", VTCString.VERSION_NAME);
            jsonObject.put("sdkVersion", VTCString.SDK_VERSION);
            jsonObject.put("bundleId", getPackageName());
            jsonObject.put("direct", Util.DOWNLOAD_TYPE);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Common.showLog("Auto Login:" + jsonObject.toString());
        // The saved token is sent as a Bearer authorization value. The reply arrives as
        // TYPE_ACTION_AUTO_LOGIN; on success it opens ReLogin, and on error the form is rebuilt.
        String type = "Bearer " + access_token;
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_AUTO_LOGIN,
                "/sdk/account/autologin" + VtcHttpConnection.urlEncodeUTF8(requestAutoLogin), jsonObject, true, true, type);
    }

    /**
     * desc : xử lí tất cả các sự kiện trên màn hình
     */
    private void initController() {
        lout_container_view = (LinearLayout) findViewById(R_2.id.lout_container_view);
        // checkbox lưu tên đăng nhập, mật khẩu
        checkboxSavePass = (CheckBox) findViewById(R_2.id.checkBox_SavePassword);
        checkboxSavePass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /**
                 * User không muốn lưu lại mật khẩu nữa
                 */
                if (!isChecked) {
                    // The saved hash is removed as soon as the box is cleared. If the box is
                    // checked again and the field still holds the placeholder, initGetLogin finds
                    // no hash and sends the md5 of "11111111" itself.
                    Common.getPreferenceUtil(Login.this).removeValueString(VTCString.PASSWORD);
                }
            }
        });

        //username
        txtUserName = (EditText) findViewById(R_2.id.txt_UserName);
        //kiểm tra user có lưu lại tên đăng nhập lần trước không
        if (!Common.getPreferenceUtil(Login.this).getValueString(VTCString.USER_NAME)
                .isEmpty()) {
        	/**
        	 * nếu user chưa nhập tên đăng nhập dòng đầu tiên thì set rỗng
        	 */
            if (Common.getPreferenceUtil(Login.this).getValueString(VTCString.USER_NAME).equals("null") ) {
                // The literal text "null" stored as the user name is treated like no saved name.
                txtUserName.setText("");
            } /**
             * ngược lại user đã nhập tên đăng nhập dòng đầu tiên rồi thì lấy lên
             */else {
                txtUserName.setText(Common.getPreferenceUtil(Login.this)
                        .getValueString(VTCString.USER_NAME));
            }
        } else {
            txtUserName.setText("");
        }

        //password

        txtPassword = (EditText) findViewById(R_2.id.txt_Password);
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
            }
        });
        /**
         * desc : kiểm tra password user có lưu lại password lần đăng nhập trước không?
         */
        if (!Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD)
                .isEmpty() && !Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD)
                .equals("")) {
        	/**
        	 * Không có password trước đó thì hiển thị password ở dạng rỗng và checkbox không được chọn
        	 */
            if (Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD)
                    .equals("null") ) {
                // A stored value of "null" counts as no saved password, so the box starts
                // unchecked.
                txtPassword.setText("");
                checkboxSavePass.setChecked(false);
            } /**ngược lại nếu có password của lần lần đăng nhập trước thì auto update 8 kí tự vào mật khẩu để user tiện chỉnh sửa
             * Password user nhập vào sẽ được mã hóa theo thuật toán md5 hash
             */
            else {
				// Shows a fixed eight-character placeholder in place of the saved md5 hash.
				// initGetLogin sends the stored hash instead of hashing the field, but only when
				// the field still holds exactly this text and the user name matches the saved one.
				// For example, with saved user "abc" and hash H, leaving the field unchanged sends
				// H, while typing "pw" sends md5("pw").
				txtPassword.setText("11111111");

                checkboxSavePass.setChecked(true);
            }
        } else {
            txtPassword.setText("");
            checkboxSavePass.setChecked(false);
        }


        //Version
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            // Stored in the static Util.CODE_VERSION for the version label. If the package lookup
            // fails, the previous value of that static is shown.
            Util.CODE_VERSION = pInfo.versionName;
            Common.showLog("Version Code: " + Util.CODE_VERSION);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvSdkVersion = (TextView) findViewById(R_2.id.tv_SdkVersion);
        TextView tvGameVersion = (TextView) findViewById(R_2.id.tv_GameVersion);
        tvSdkVersion.setText(getResources().getString(R_2.string.sdk_sdk_version_title)
                + VTCString.SDK_VERSION);
        tvGameVersion.setText(getResources().getString(R_2.string.sdk_game_version_title)
                + Util.CODE_VERSION);


        tvRegister = (TextView) findViewById(R_2.id.tv_Register);
        tvRegister.setOnClickListener(this);

        TextView tvChangePassword = (TextView) findViewById(R_2.id.tv_Change_Password);
        tvChangePassword.setOnClickListener(this);
        tvForgetPassword = (TextView) findViewById(R_2.id.tv_ResetPassword);
        tvForgetPassword.setOnClickListener(this);
        ImageView imgEye = (ImageView) findViewById(R_2.id.img_Password);
        /**
         * desc : bấm icon mắt để hiển thị hoặc che dấu mật khẩu
         */
        imgEye.setOnClickListener(this);
        /**
         * desc : event nút đăng nhập
         */
        btnLogin = (Button) findViewById(R_2.id.btn_Login);
        btnLogin.setOnClickListener(this);


        btnFacebook = (Button) findViewById(R_2.id.btn_LoginFacebook);
        btnFacebook.setOnClickListener(this);
        // Only the value 1 shows the button; any other value hides it. The Google button below
        // follows the same rule.
        if (Util.SHOW_FB_BTN==1) {
            btnFacebook.setVisibility(View.VISIBLE);
        } else {
            btnFacebook.setVisibility(View.GONE);
        }
        /**
         * desc : event nút google
         */
        btnGoogle = (Button) findViewById(R_2.id.btn_LoginGoogle);
        btnGoogle.setOnClickListener(this);
        if (Util.SHOW_GG_BTN==1) {
            btnGoogle.setVisibility(View.VISIBLE);
        } else {
            btnGoogle.setVisibility(View.GONE);
        }

        tvErrrorMsg = (TextView) findViewById(R_2.id.tv_ErrorMsg);

        // A pending register request opens Register at once under request code 1. The flag is then
        // reset so this happens only once. In that case the language spinner is not set up.
        if (Util.FLAG_REGISTER == 1) {
            startActivityForResult(new Intent(Login.this,
                    Register.class), 1);
            Util.FLAG_REGISTER = 0;
        } else {
            initSpinnerLanguage();
        }
    }

    /*****
     * Call back về game đối tác
     *
     * @param data
     */
    private void initCallBack(String data) {
        Common.showLog("initCallBack:----" + data);
        try {
            // Ends the sign-in. The analytics events and the user model are filled from the login
            // JSON; optString gives "" and optInt gives 0 for missing keys. If the data does not
            // parse, the activity stays open and no result is set.
            JSONObject jsonObject = new JSONObject(data);
            Bundle params = new Bundle();
            params.putString("accountId", jsonObject.optString("accountId"));
            params.putString("accountName", jsonObject.optString("accountName"));
            params.putString("email", jsonObject.optString("email"));
            mFirebaseAnalytics.logEvent("LOGIN_ANDROID", params);
            Map<String, Object> map = new HashMap<>();
            map.put("af_login", jsonObject.optString("accountId"));
            SDKManager.hitActivityAppsFlyer(this, "af_login", map);

            SDKManager.userModel.setAccessToken(jsonObject.optString("accessToken"));
            SDKManager.userModel.setBillingAccessToken(jsonObject.optString("billingAccessToken"));
            SDKManager.userModel.setExpiration(jsonObject.optString("expiration"));
            SDKManager.userModel.setAccountId(jsonObject.optString("accountId"));
            SDKManager.userModel.setAccountName(jsonObject.optString("accountName"));
            SDKManager.userModel.setEmail(jsonObject.optString("email"));
            SDKManager.userModel.setMobile(jsonObject.optString("mobile"));
            SDKManager.userModel.setUserStatus(jsonObject.optInt("userStatus"));
            SDKManager.userModel.setAvatarUrl(jsonObject.optString("avatarUrl"));
            SDKManager.userModel.setGameVersion(jsonObject.optString("gameVersion"));
            try {
                // A failure here is caught, so it cannot stop setResult and finish from running.
                SDKManager.pushContent(jsonObject.optString("accountName"), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The caller only ever receives RESULT_OK from this path; user details travel through
            // SDKManager.userModel, not through an Intent.
            setResult(RESULT_OK);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initShowLogin() {
        Common.showLog("initShowLogin");
        // Replaces the whole view tree, so initController must run again to rebind every view
        // field and listener. It is called from onCreate, on an auto-login error, and when ReLogin
        // is cancelled.
        setContentView(R_2.layout.sdk_ui_login_current);
        loutLoginHome = (LinearLayout) findViewById(R_2.id.lout_Container);
        initController();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R_2.id.tv_Register) {
            // RegisterNew answers under request code 1 in one of two ways. RESULT_OK fills in the
            // typed credentials; result 1 passes back a social token for intHandleLoginSocial.
            Intent intent = new Intent(Login.this, RegisterNew.class);
            startActivityForResult(intent, 1);
        } else if (view.getId() == R_2.id.tv_Change_Password) {
            startActivityForResult(new Intent(Login.this,
                    ChangePassword.class), 2);

        } else if (view.getId() == R_2.id.btn_Login) {
            // Validation reads the raw password, but getPassword trims it. A password of only
            // spaces therefore passes the check, arrives as "", and initGetLogin sends an empty
            // password field.
            if (onClickLogin()) {
                Log.e("TAG", "user: " + getUser_2());
                initGetLogin(getUser_2(), getPassword(), null, null);
            }
        } else if (view.getId() == R_2.id.btn_LoginFacebook) {
            // Nothing happens unless a Facebook app id is set. Any current Facebook session is
            // logged out first, so the login dialog always returns a fresh token.
            if (VTCString.FACEBOOK_APP_ID != null && !VTCString.FACEBOOK_APP_ID.isEmpty()) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                onFblogin();
            }

        } else if (view.getId() == R_2.id.btn_LoginGoogle) {
            // Google sign-in starts only when a client id is set, since signInGoogle asks for an
            // id token and server auth code for that id.
            if (VTCString.GOOGLE_CLIENT_ID != null && !VTCString.GOOGLE_CLIENT_ID.isEmpty()) {
                signInGoogle();
            }

        } else if (view.getId() == R_2.id.img_Password) {
            if (showPass) {
                // Removing the transformation shows the text in plain; restoring
                // PasswordTransformationMethod masks it again.
                txtPassword.setTransformationMethod(null);
                showPass = false;
            } else {
                txtPassword
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                showPass = true;
            }

        } else if (view.getId() == R_2.id.tv_ResetPassword) {
            startActivityForResult(new Intent(Login.this,ResetPassword.class
            ), 3);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.showLog("onActivityResult");

        Common.showLog("requestCode: " + requestCode + "----resultCode: " + resultCode);
        // After handling the Google result this falls through to the resultCode branches, where no
        // case matches code 0. A null result closes the progress dialog and returns early.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result == null) {
                initCloseDialogProcess();
                return;
            }
            handleSignInGoogleResult(result);
        }
        /**
         * desc : xử lí sau khi gọi các activity khác
         */
        if (resultCode == RESULT_OK) {
            // Facebook login results reach the callback registered in onFblogin only through this
            // forwarding, and only when resultCode is RESULT_OK.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            /**
             * desc : xử lí theo requestCode
             */
            switch (requestCode) {
                case 1: {
                    if (data != null && data != null) {
                        // A missing extra gives the text "null" through String.valueOf. The saved
                        // hash is removed so that the next login hashes the password now shown
                        // instead of reusing an old one.
                        String accountName = String.valueOf(data.getExtras().get(
                                "accountName"));
                        String password = String.valueOf(data.getExtras().get(
                                "password"));
                        txtUserName.setText(accountName);
                        txtPassword.setText(password);
                        Common.getPreferenceUtil(Login.this).removeValueString(VTCString.PASSWORD);
                        Crouton.makeText(this, data.getExtras().get("description").toString(), Style.CONFIRM).show();

                    }
                }
                break;
                case 2: {
                    Crouton.makeText(this, getString(R_2.string.sdk_popup_change_pass_success), Style.CONFIRM).show();
                }
                break;
                case 3: {
                    Crouton.makeText(this, getString(R_2.string.sdk_popup_forget_pass_success), Style.CONFIRM).show();
                }
                break;
                // ReLogin accepted: its extras carry the full auto-login response, and its "info"
                // object is passed to initCallBack to finish the sign-in.
                case 6: {
                    Common.showLog("REQUEST_CODE_RELOGIN");
                    String responseData = data.getExtras().getString(
                            "responseData");
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        initCallBack(jsonObject.optJSONObject("info").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // LoginOtp returns the secure type and code, and the last login kind is resent
                // with them. For Facebook ("3") or Google ("2") the stored ACCESS_TOKEN preference
                // is sent with auto_authen "1"; otherwise the password login is repeated from the
                // current field text.
                case 9:{
                    String secureCode = String.valueOf(data.getExtras().get(
                            VTCString.SECURE_CODE));
                    String secureType = String.valueOf(data.getExtras().get(
                            VTCString.SECURE_TYPE));
                    Common.showLog("socialType:"+socialType);
                    if(socialType.equals("3")){
                        intHandleLoginSocial(Common.getPreferenceUtil(Login.this).getValueString(VTCString.ACCESS_TOKEN), "", "3", "1",secureType,secureCode);
                    } else if(socialType.equals("2")){
                        intHandleLoginSocial(Common.getPreferenceUtil(Login.this).getValueString(VTCString.ACCESS_TOKEN), "", "2", "1",secureType,secureCode);
                    }else
                        initGetLogin(getUser_2(), getPassword(),secureType,secureCode);
                }
                break;
            }

        } else if (resultCode == 2) {//RESULT_OK_REGISTER
            switch (requestCode) {
                case 3: {
                    startActivityForResult(new Intent(Login.this,RegisterNew.class), 1);

                }
                break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // ReLogin cancelled: the whole saved session is cleared (token, name, password hash,
            // authen type, account id) and the empty form is rebuilt.
            if (requestCode == 6) {
                Common.showLog("REQUEST_CODE_RELOGIN");
                Common.getPreferenceUtil(this).removeValueString(
                        VTCString.ACCESS_TOKEN);
                Common.getPreferenceUtil(this).removeValueString(VTCString.USER_NAME);
                Common.getPreferenceUtil(this).removeValueString(VTCString.PASSWORD);
                Common.getPreferenceUtil(this).removeValueString(VTCString.AUTHEN_TYPE);
                Common.getPreferenceUtil(this).removeValueString(VTCString.ACCOUNT_ID);
                initShowLogin();
            }
        }
        else if (resultCode == 1) {
            // Result code 1 from the register screen carries a social token, the social type and
            // an authenLogin value. socialType is kept so that a later OTP round sends the same
            // kind of login again.
            if (requestCode == 1) {
                if (data != null) {
                    accesToken = String.valueOf(data.getExtras().get(
                            "accesToken"));
                    socialType = String.valueOf(data.getExtras().get(
                            "socialType"));
                    String authenLogin = String.valueOf(data.getExtras().get(
                            "authenLogin"));
                    intHandleLoginSocial(accesToken, "", socialType, authenLogin);
                }
            }
        }
    }

    /*****
     * Google Plus Login
     */
    private void signInGoogle() {
        // Reset so that a Google login not preceded by the account-name dialog does not fire the
        // completion-registration event.
        showInputUserDialog = false;
        // The server auth code requested here is what handleSignInGoogleResult passes to
        // getAccessTokenGG to exchange for an access token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(VTCString.GOOGLE_CLIENT_ID)
                .requestServerAuthCode(VTCString.GOOGLE_CLIENT_ID, false)
                .build();
        Common.showLog("VTCString.GOOGLE_CLIENT_ID:" + VTCString.GOOGLE_CLIENT_ID);
        // Any earlier client is disconnected before the field is replaced, so at most one client
        // stays connected from here.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .build();

        // The progress dialog opened after launching stays up until the result fails or comes back
        // null, or until the token exchange ends.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        //show dialog processing
        initShowDialogProcess();
        mGoogleApiClient.connect(2);
    }

    private void handleSignInGoogleResult(GoogleSignInResult result) {
        // A successful result with an account goes on to the token exchange. A failed result, or a
        // success with no account, closes the dialog and shows the login-failed message.
        if (result.isSuccess()) {
            Common.showLog("Google:isSuccess:" + result.isSuccess());
            if (result.getSignInAccount() == null) {
                initCloseDialogProcess();
                Crouton.makeText(
                        this,
                        getString(R_2.string.sdk_popup_login_fail),
                        de.keyboardsurfer.android.widget.crouton.Style.ALERT).show();
            } else {
                getAccessTokenGG(result.getSignInAccount().getServerAuthCode());
            }
        } else {
            initCloseDialogProcess();
            Common.showLog("Login failed:handleSignInResult:" + result.getStatus());
            Crouton.makeText(
                    this,
                    getString(R_2.string.sdk_popup_login_fail),
                    de.keyboardsurfer.android.widget.crouton.Style.ALERT).show();
        }
    }
    protected Context getContext() {
        // Returns the activity stored in onCreate; it is null before onCreate runs.
        return context;
    }

    /**
     * show process dialog
     */
    private void initShowDialogProcess() {
        if (getContext() != null) {
            // Any dialog already shown is closed first, so the progress field only ever points at
            // one dialog.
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
     * close process dialog
     */
    private void initCloseDialogProcess() {
        if (progress != null) {
            progress.dismiss();
            // Clearing the field makes repeated close calls do nothing.
            progress = null;
        }
    }

    /**
     * desc : xử lí sự kiện nút đăng nhập
     */
    private boolean onClickLogin() {
        String userName = txtUserName.getText().toString().trim();
        String password = txtPassword.getText().toString();
        // The user name is trimmed before the empty check but the password is not, so a name made
        // only of spaces is rejected.
        if (userName.equals("") || password.equals("")) {
            Crouton.makeText(
                    this,
                    getString(R_2.string.sdk_login_error_user_or_pass),
                    de.keyboardsurfer.android.widget.crouton.Style.ALERT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * desc : xử lí sự kiện nút login khi click vào facebook
     */
    private void onFblogin() {
        showInputUserDialog = false;
        // A new CallbackManager and callback are set up on each attempt. The login result comes
        // back later through onActivityResult, which passes it to this manager.
        callbackManager = CallbackManager.Factory.create();

        LoginManager
                .getInstance()
                .logInWithReadPermissions(
                        this,
                        Arrays.asList("email", "user_photos", "public_profile",
                                "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // kept for the account-name dialog a login without a VTC account opens
                        accesToken = loginResult.getAccessToken().getToken();
                        socialType = "3";
                        // An empty user name and auto_authen are sent; the server's reply decides
                        // whether the account-name dialog is needed (error -500 or -501).
                        intHandleLoginSocial(loginResult.getAccessToken()
                                .getToken(), "", "3", "");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
    }

    private void intHandleLoginSocial(String access_token, String username,
                                      String oauth_system_id, String auto_authen) {
        // Sends no secure type or code; only the OTP retry path supplies them.
        intHandleLoginSocial(access_token, username, oauth_system_id, auto_authen, null, null);
    }

    /****
     * Login social
     *
     * @param access_token   : Token
     * @param username       : username
     * @param oauth_system_id: facebook ='3'
     * @param auto_authen    :
     */
    private void intHandleLoginSocial(String access_token, String username,
                                      String oauth_system_id, String auto_authen, String secure_type, String secure_code) {
        Common.showLog("Token:"+access_token+"-----username:"+username+"------oauthSystem:"+oauth_system_id+
        "----------autoAuthen:"+auto_authen+"-------secureType:"+secure_type+"---------secureCode:"+secure_code);
        String category = "fb";
        // The id only chooses the analytics event label: "3" gives "fb", and any other id gives
        // "google".
        if (oauth_system_id.equals("3")) {//Facebook
            category = "fb";
        } else {//Google
            category = "google";
        }

        Map<String, String> requestLogin = new HashMap<String, String>();
        requestLogin.put("client_id", VTCString.CLIENT_ID);
        requestLogin.put("client_secret", VTCString.CLIENT_SECRET);
        requestLogin.put("grant_type", "password");
        requestLogin.put("service_id", "100000");
        requestLogin.put("auto_authen", auto_authen);
        requestLogin.put("authen_social", "1");
        requestLogin.put("manufacture", Device.Manufacturer);
        requestLogin.put("model_name", Device.Model);
        requestLogin.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM
                + " " + Device.AndroidVersion);
        requestLogin
                .put("operating_system_version", Device.AndroidVersion);
        requestLogin.put("campaign", "");
        requestLogin.put("medium", "");
        requestLogin.put("source", "");
        requestLogin.put("agency", null);
        requestLogin.put("device_type", VTCString.DEVICE_TYPE);
        requestLogin.put("device_token", VTCString.DEVICE_TOKEN);
        requestLogin.put("hit_type", "event");
        requestLogin.put("event_category", "authen");
        requestLogin.put("event_action", "Login");
        requestLogin.put("event_label", category);
        requestLogin.put("access_token", access_token);
        requestLogin.put("username", username);
        requestLogin
                .put("oauth_system_id", oauth_system_id);
        requestLogin.put("client_ip", VTCString.DEVICE_IP);
        requestLogin.put("gatracking_id", VTCString.GA_ID);
        requestLogin.put("gaclient_id", VTCString.GA_CLIENT_ID);
        requestLogin.put("secure_type", secure_type);
        requestLogin.put("secure_code", secure_code);
        requestLogin.put("game_version",VTCString.VERSION_NAME);
        requestLogin.put("ads_id", VTCString.AdsID);
        requestLogin.put("email", SDKManager.userModel.getEmail());
        requestLogin.put("sdk_version", VTCString.SDK_VERSION);
        requestLogin.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
        requestLogin.put("bundle_id", getPackageName());
        requestLogin.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        // Only ids "3" and "2" send a request. Any other id builds the map but sends nothing. The
        // replies arrive as TYPE_ACTION_LOGIN_FB or TYPE_ACTION_LOGIN_GOOGLE.
        if (oauth_system_id.equals("3")) {//Facebook
            vtcConnection.onExcuteProcess(
                    TypeActionConnection.TYPE_ACTION_LOGIN_FB, "/sdk/login"
                            + VtcHttpConnection.urlEncodeUTF8(requestLogin));
        } else if (oauth_system_id.equals("2")) {//Google
            vtcConnection.onExcuteProcess(
                    TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE, "/sdk/login"
                            + VtcHttpConnection.urlEncodeUTF8(requestLogin));

        }

    }

	/*****
	 * Login
	 * @param user
	 * @param pasword
	 * @param secure_type
	 * @param secure_code
	 */

    private void initGetLogin(String user, String pasword,String secure_type,String secure_code) {
		Common.showLog("1111111111111111111111111111: "+Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD));
        // Picks the password value to send. The stored hash is sent when one exists, the field
        // holds the placeholder and the user name matches the saved name. Otherwise any non-empty
        // text other than "null" is md5-hashed. Otherwise an empty string is sent.
        String md5Pass="";
        if (!Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD)
				.isEmpty() && !Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD)
				.equals("") && pasword.equals("11111111")
				&& user.equals(Common.getPreferenceUtil(Login.this).getValueString(VTCString.USER_NAME))) {
            md5Pass=Common.getPreferenceUtil(Login.this).getValueString(VTCString.PASSWORD);
        }else if(!pasword.equals("") && !pasword.equals("null")){
            md5Pass = HashUtil.md5(pasword);
        }
		Map<String, String> requestLogin = new HashMap<String, String>();
		requestLogin.put("username", user);
		requestLogin.put("password", md5Pass);
		requestLogin.put("client_id", VTCString.CLIENT_ID);
		requestLogin.put("client_secret", VTCString.CLIENT_SECRET);
		requestLogin.put("grant_type", "password");
		requestLogin.put("service_id", "100000");
		requestLogin.put("authen_type", "0");
		requestLogin.put("model_name", Device.Model);
		requestLogin.put("manufacture", Device.Manufacturer);
		requestLogin.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM
				+ " " + Device.AndroidVersion);
		requestLogin
				.put("operating_system_version", Device.AndroidVersion);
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
		// The password request sends the same oauth_system_id "3" as a Facebook login. The action
		// type TYPE_ACTION_LOGIN, together with the "vtc" label, is what sets its reply apart.
		requestLogin.put("oauth_system_id", "3");
		requestLogin.put("client_ip", VTCString.DEVICE_IP);
		requestLogin.put("gatracking_id", VTCString.GA_ID);
		requestLogin.put("gaclient_id", VTCString.GA_CLIENT_ID);
		requestLogin.put("secure_type",secure_type);
		requestLogin.put("secure_code",secure_code);
		requestLogin.put("game_version", VTCString.VERSION_NAME);
		requestLogin.put("ads_id", VTCString.AdsID);
		requestLogin.put("email", SDKManager.userModel.getEmail());
		requestLogin.put("sdk_version", VTCString.SDK_VERSION);
		requestLogin.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
		requestLogin.put("bundle_id", getPackageName());
		requestLogin.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));

        //Check first_login

        if(Common.getPreferenceUtil(Login.this).getValueString(VTCString.FIRST_LOGIN)!=""&&
                Common.getPreferenceUtil(Login.this).getValueString(VTCString.FIRST_LOGIN).equals(user) ){

            requestLogin.put("first_login","1");
            Common.showLog("first_login");
            firstLogin = 1;
        }

		Common.showLog("Login VTC:"+requestLogin.toString());
		// The reply comes back as TYPE_ACTION_LOGIN. Error -1000 leads to LoginOtp and a retry
		// through onActivityResult case 9.
		vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN,
				"/sdk/login"
						+ VtcHttpConnection.urlEncodeUTF8(requestLogin));
	}

    private String getUser_2() {
        // Returns "" before the form is bound. Like getPassword, it trims, so the values sent may
        // differ from the raw field text.
        return txtUserName == null ? "" : txtUserName.getText().toString().trim();
    }

    private String getPassword() {
        return txtPassword == null ? "" : txtPassword.getText().toString().trim();
    }
    private void showInputUserDialog(final String oauth_system_id, final String access_token) {
        // The dialog gets the social type and token of the failed login. On accept, the social
        // login is resent with the account typed in; the typed password is not sent.
        DLInputUser dl = new DLInputUser(this, oauth_system_id, access_token);
        dl.setOnClickAccept(new DLInputUser.OnClickAcceptListener() {
            @Override
            public void onClickAccept(String access_token, String account, String password) {
                // Set before resending, so the next successful social login counts as a completed
                // registration.
                showInputUserDialog = true;
                intHandleLoginSocial(access_token, account, oauth_system_id, "");
            }
        });
        dl.show();
    }





	@Override
	public void onPostExecuteError(TypeActionConnection keyTypeConnection,
								   String errorcode, String msg, String info,String reponseFullData) {
		Common.showLog("ErrorCode-----" + errorcode);
		String error_code = errorcode;
		Common.showLog("Msg-----" + msg);
		String error_msg = msg;
		Common.showLog("Info-----" + info);

		// Error -1000 opens LoginOtp with request code 9 for password, Facebook and Google logins.
		// No return follows it, so the error message below is shown as well.
		if(keyTypeConnection == TypeActionConnection.TYPE_ACTION_LOGIN) {
            if (error_code.equals("-1000")) {
                startActivityForResult(new Intent(Login.this, LoginOtp.class), 9);
            }
        }else if (keyTypeConnection == TypeActionConnection.TYPE_ACTION_LOGIN_FB || keyTypeConnection ==TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {

			if(error_code.equals("-500")){
				// For both codes the dialog receives the socialType and accesToken saved by the
				// Facebook or Google flow that just failed.
				showInputUserDialog(socialType,accesToken);
			}else if(error_code.equals("-501")){
				showInputUserDialog(socialType,accesToken);
			}else if (error_code.equals("-1000")) {
                startActivityForResult(new Intent(Login.this, LoginOtp.class), 9);
            }

		} else if (keyTypeConnection == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
			if(!error_msg.equals("")&&!error_msg.equals("null")){
				initShowLogin();
			}else {
				initShowLogin();
			}
			return;
		}

		// English users see a fixed translated message instead of the server text. An empty or
		// "null" message falls back to the generic error string.
		if(!error_msg.equals("") && !error_msg.equals("null")) {
                    if(LanguageUtil.checkEnglish(Login.this)) {
					// English
					Crouton.makeText(
							Login.this,
							getString(R_2.string.sdk_popup_login_fail_2),
							de.keyboardsurfer.android.widget.crouton.Style.ALERT)
							.show();
				} else {
					Crouton.makeText(Login.this, error_msg,
							de.keyboardsurfer.android.widget.crouton.Style.ALERT)
							.show();

				}
		}else {
            Crouton.makeText(Login.this, getResources().getString(R_2.string.sdk_error_message),
                    de.keyboardsurfer.android.widget.crouton.Style.ALERT)
                    .show();
        }
	}

	@Override
	public void onPostExecuteSuccess(TypeActionConnection keyType,
									 String response, String reponseFullData) {
		// An empty or "null" reply is ignored, so no preference changes and the activity stays
		// open.
		if (!response.equals("") && !response.equals("null")) {
			JSONObject jsonUser = null;
			try {
				jsonUser = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (keyType == TypeActionConnection.TYPE_ACTION_LOGIN_FB) {
				//hit even
				SDKManager.AnalyticsLoginEvent("fb", VTCString.UTM);
				// Fires the registration event only when this login followed an accepted
				// account-name dialog, then resets the flag so it fires once.
				if(showInputUserDialog){
					showInputUserDialog = false;
					Map<String, Object> map = new HashMap<>();
					map.put("fb_mobile_complete_registration", 1);
					SDKManager.hitActivityAppsFlyer(this, "fb_mobile_complete_registration", map);

				}
				Common.showLog("Login FB Response:-----"
						+ jsonUser.toString());
				String accesTokenfb = jsonUser
						.optString(VTCString.ACCESSTOKEN);
				String username = jsonUser
						.optString(VTCString.ACCOUNTNAME);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCESS_TOKEN, accesTokenfb);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.USER_NAME, username);
				// A social login leaves no saved password hash, so a later form shows an empty
				// password field.
				Common.getPreferenceUtil(Login.this).removeValueString(
						VTCString.PASSWORD);
				// AUTHEN_TYPE records the login kind: "0" for password, "1" for Facebook, "2" for
				// Google.
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.AUTHEN_TYPE, "1");
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCOUNT_ID,
						jsonUser.optString(VTCString.ACCOUNT_ID));
				//GAME Version
				Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
				socialType = "3";
                initCallBack(response);

			} else if (keyType == TypeActionConnection.TYPE_ACTION_LOGIN) {
				//hit even
				SDKManager.AnalyticsLoginEvent("vtc", VTCString.UTM);
				Common.showLog("Login Response:-----"
						+ jsonUser.toString());
				String accesTokenfb = jsonUser
						.optString(VTCString.ACCESSTOKEN);
				String username = jsonUser
						.optString(VTCString.ACCOUNTNAME);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCESS_TOKEN, accesTokenfb);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.USER_NAME, username);
				// With the box checked, the md5 of the current field text is stored. The exception
				// is when a hash already exists and the field still holds the placeholder; then
				// the stored hash is kept. For example, with stored H and field "11111111", H
				// stays; with field "pw", md5("pw") is stored. With the box unchecked, the hash is
				// removed.
				if (checkboxSavePass != null && checkboxSavePass.isChecked()) {
					if(Common.getPreferenceUtil(Login.this).getValueString(
                            VTCString.PASSWORD)
                            .equals("")||!getPassword().equals("11111111")){
                        String md5Pass="";
                        if(!getPassword().equals("") && !getPassword().equals("null")){
                             md5Pass = HashUtil.md5(getPassword());
                        }
                        Common.getPreferenceUtil(Login.this).setValueString(
                                VTCString.PASSWORD, md5Pass);
                    }
				} else {
					Common.getPreferenceUtil(Login.this).removeValueString(
							VTCString.PASSWORD);
				}
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.AUTHEN_TYPE, "0");
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCOUNT_ID,
						jsonUser.optString(VTCString.ACCOUNT_ID));
				//GAME Version
				Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
				socialType="0";
                // finish does not stop this method, so the first-login cleanup below still runs
                // after initCallBack.
                initCallBack(response);
                if(firstLogin==1) {
                    Common.getPreferenceUtil(this).removeValueString(VTCString.FIRST_LOGIN);
                    firstLogin = 0;
                }
			}else if (keyType == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
				//hit even
				SDKManager.AnalyticsLoginEvent("google", VTCString.UTM);
				if(showInputUserDialog){
					showInputUserDialog = false;
					Map<String, Object> map = new HashMap<>();
					map.put("gg_mobile_complete_registration", 1);
					SDKManager.hitActivityAppsFlyer(this, "gg_mobile_complete_registration", map);

				}
				Common.showLog("Login GG Response:-----"
						+ jsonUser.toString());
				String accesTokenGG = jsonUser
						.optString(VTCString.ACCESSTOKEN);
				String username = jsonUser
						.optString(VTCString.ACCOUNTNAME);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCESS_TOKEN, accesTokenGG);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.USER_NAME, username);
				Common.getPreferenceUtil(Login.this).removeValueString(
						VTCString.PASSWORD);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.AUTHEN_TYPE, "2");
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCOUNT_ID,
						jsonUser.optString(VTCString.ACCOUNT_ID));
				Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
				socialType = "2";
                initCallBack(response);

			}



			else if (keyType == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
				Common.showLog("Get AUTO Response:-----" + reponseFullData);
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCESS_TOKEN,
						jsonUser.optString(VTCString.ACCESSTOKEN));
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.USER_NAME,
						jsonUser.optString(VTCString.ACCOUNTNAME));
				Common.getPreferenceUtil(Login.this).setValueString(
						VTCString.ACCOUNT_ID,
						jsonUser.optString(VTCString.ACCOUNT_ID));
				//GAME Version
				Util.GAME_VERSION = jsonUser.optString(VTCString.GAME_VERSION);
				Intent intent = new Intent(this, ReLogin.class);
				Bundle bundle = new Bundle();
				bundle.putString("responseData", reponseFullData);
				intent.putExtras(bundle);
				startActivityForResult(intent, 6);
			}
		}
	}

	private void getAccessTokenGG(String authenCode) {
		OkHttpClient client = new OkHttpClient();
		Common.showLog("Authen Code"+authenCode);
		// A form-encoded POST exchanges the server auth code for an access token at
		// URL_GOOGLE_TOKEN, using the Google client id and secret.
		RequestBody uri = new FormEncodingBuilder().add("grant_type", "authorization_code")
				.add("client_id", VTCString.GOOGLE_CLIENT_ID)
				.add("client_secret", VTCString.GOOGLE_CLIENT_SECRET)
				.add("redirect_uri","")
				.add("code", authenCode)
				.build();
		Request _request = new Request.Builder()
				.url(VtcConnection.URL_GOOGLE_TOKEN)
				.post(uri)
				.build();

		// OkHttp calls back on a background thread, so both callbacks move UI work to the main
		// thread through the activity stored in context.
		client.newCall(_request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initCloseDialogProcess();
						Crouton.makeText(
								Login.this,
								getString(R_2.string.sdk_popup_login_fail),
								de.keyboardsurfer.android.widget.crouton.Style.ALERT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on the background thread, because it is I/O and can be read
				// only once. Error statuses also land here, not in onFailure.
				final String jsonData = response.body().string();
				// exchange the Google token for a login on the UI thread
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initCloseDialogProcess();
						try {
							// A reply without access_token gives "", which is still sent to the
							// login endpoint. A reply that does not parse only closes the dialog.
							String googleToken = new JSONObject(jsonData).optString("access_token");
							accesToken = googleToken;
							socialType = "2";
							intHandleLoginSocial(googleToken, "", "2", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disconnecting releases the client made in signInGoogle. Cancelling Croutons drops queued
		// messages tied to this activity.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		Crouton.cancelAllCroutons();
	}

	@Override
	public void onBackPressed() {
		// No result is set on this path, so the caller receives RESULT_CANCELED.
		super.onBackPressed();
        finish();
	}

    private void initSpinnerLanguage() {
        //init component
        spLanguage = (Spinner) findViewById(R_2.id.spLanguage);
        tvChuaCoTK = (TextView) findViewById(R_2.id.tv_chua_co_tai_khoan);
        tvHoac = (TextView) findViewById(R_2.id.tv_hoac);

        //init data
        Language language = LanguageUtil.getCurrentLanguage(this);
        final List<Language> languages = LanguageUtil.getLanguageData(this);
        // With no language data the spinner gets no adapter or listener, and the form keeps its
        // current labels.
        if(languages == null || languages.size() == 0)
            return;
        String[] values = new String[languages.size()];
        for (int i = 0; i < languages.size(); i++) {
            values[i] = languages.get(i).getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R_2.layout.sdk_spiner_item, values);
        adapter.setDropDownViewResource(R_2.layout.sdk_spiner_dropdown);
        spLanguage.setAdapter(adapter);
        // Language ids are used directly as spinner positions, so the list order must match the
        // ids.
        spLanguage.setSelection(language.getId());
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Language selected = languages.get(position);
                // Setting the adapter and selection can report the first selection here. The id
                // comparison stops that from switching the language again when it is already
                // current.
                if(selected.getId() != LanguageUtil.getCurrentLanguage(Login.this).getId()){
                    LanguageUtil.setLanguageServer(Login.this, selected.getId());
                    initLanguage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void initLanguage(){
        // Labels are re-read in place after a language switch, so the activity is not recreated
        // and typed text is kept.
        txtUserName.setHint(getString(R_2.string.sdk_login_username_hint));
        txtPassword.setHint(getString(R_2.string.sdk_login_password_hint));
        btnLogin.setText(getString(R_2.string.sdk_btn_login_txt));
        tvForgetPassword.setText(getString(R_2.string.sdk_login_forget_password_func));
        tvChuaCoTK.setText(getString(R_2.string.sdk_login_dont_have_account));
        tvRegister.setText(getString(R_2.string.sdk_login_register_func));
        checkboxSavePass.setText(getString(R_2.string.sdk_checkbox_save_password_txt));
        // The separator and social button labels are updated only in portrait; in landscape they
        // keep their earlier text.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tvHoac.setText(getString(R_2.string.sdk_all_or_text));
            btnFacebook.setText(getString(R_2.string.sdk_btn_login_via_facebook_txt));
            btnGoogle.setText(getString(R_2.string.sdk_btn_login_via_google_txt));
        }

    }

}

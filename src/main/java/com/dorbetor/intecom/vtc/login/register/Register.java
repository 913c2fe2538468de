/*
 * Runs a sign-up screen that either registers a new account from a typed username and password or
 * returns a Facebook or Google access token to the activity that launched it. onCreate loads the
 * layout and calls initController to bind the views. Taps go through onClick, which either checks
 * the form and sends a JSON registration through VtcConnection, or starts a social sign-in.
 * Results come back through onActivityResult and the RequestListener callbacks. The login link,
 * the back key, a social token and a successful registration each end with setResult and finish,
 * so the caller reads the outcome from the result code and extras. The progress field holds at
 * most one open dialog, shared by the Google sign-in steps.
 */
package com.dorbetor.intecom.vtc.login.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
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
import com.dorbetor.intecom.vtc.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.service.RegistrationService;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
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

public class Register extends Activity implements View.OnClickListener, RequestListener {

    private VtcConnection vtcConnection;
    private TextView tvLogin, txtMessageError, txtEmptyAccount, tvHoac;
    private EditText txtUserName, txtPassword;
    private Button btnRegister, btnFacebook, btnGoogle;
    private LinearLayout loutRegisterContent;
    /**
     * Holds the values from the last submit; password is later copied into the result intent after
     * a successful registration.
     */
    private String username = "", password = "";
    /**
     * True means the next tap on the eye icon removes the mask; false means the next tap restores
     * it.
     */
    private boolean showPass = true;
    private int width, height;
    /**
     * Stays null until the Facebook button is used, and onActivityResult only forwards results to
     * it when it is non-null.
     */
    private CallbackManager callbackManager;
    private Context context;
    private ProgressDialog progress;
    private String accesToken = "";
    private String socialType = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Google
     */
    private static final int RC_SIGN_IN = 100;
    /**
     * A new client replaces this one on each Google attempt; the previous one is disconnected
     * first, and onDestroy disconnects the last.
     */
    private GoogleApiClient mGoogleApiClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R_2.layout.sdk_ui_register);
        this.context = this;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.loutRegisterContent = (LinearLayout) findViewById(R_2.id.lout_Container);
        Map<String, Integer> mapOrientation = new HashMap<>();
        // The returned map must contain both "width" and "height", because unboxing a missing key
        // into int throws NullPointerException.
        mapOrientation = Common.getOrientation(this, loutRegisterContent);
        this.width = mapOrientation.get("width");
        this.height = mapOrientation.get("height");

        // Has to run after setContentView, since every findViewById inside it looks up views in
        // the inflated layout.
        initController();
    }

    private void initController() {

        //Connection
        vtcConnection = new VtcConnection(this, this);

        //Register Google, Device Token
        if (VTCString.DEVICE_TOKEN.isEmpty()) {
            Intent intent = new Intent(this, RegistrationService.class);
            if (!Common.checkPlayServices(this)) {
                //gcm can not be found on the device
                stopService(intent);
            }
            //start service for gcm intent
            startService(intent);
        }
        //Init Username and Password
        this.txtUserName = (EditText) findViewById(R_2.id.txt_Register_UserName);
        this.txtPassword = (EditText) findViewById(R_2.id.txt_Register_Password);
        this.txtEmptyAccount = (TextView) findViewById(R_2.id.tv_chua_co_tai_khoan);
        this.tvHoac = (TextView) findViewById(R_2.id.tv_hoac);
        //Register Button
        this.btnRegister = (Button) findViewById(R_2.id.btn_Register);
        this.btnRegister.setOnClickListener(this);
        //Image View Eye
        ImageView imgEye = (ImageView) findViewById(R_2.id.img_Password);
        imgEye.setOnClickListener(this);
        //Login Text View
        this.tvLogin = (TextView) findViewById(R_2.id.tv_login);
        this.tvLogin.setOnClickListener(this);
        //Message Error TextView
        this.txtMessageError = (TextView) findViewById(R_2.id.txtMessageError);

        //Facebook
        this.btnFacebook = (Button) findViewById(R_2.id.btn_Login_Facebook);
        this.btnFacebook.setOnClickListener(this);
        // Only a flag value of 1 shows the button; any other value uses GONE, so the button also
        // takes no layout space.
        if (Util.SHOW_FB_BTN == 1) {
            this.btnFacebook.setVisibility(View.VISIBLE);
        } else {
            this.btnFacebook.setVisibility(View.GONE);
        }
        //Google
        this.btnGoogle = (Button) findViewById(R_2.id.btn_Login_Google);
        this.btnGoogle.setOnClickListener(this);
        if (Util.SHOW_GG_BTN == 1) {
            this.btnGoogle.setVisibility(View.VISIBLE);
        } else {
            this.btnGoogle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_login returns RESULT_OK with no data, while a successful registration also uses
        // RESULT_OK but attaches extras.
        int id = v.getId();
        if (id == R_2.id.tv_login) {
            this.setResult(RESULT_OK, null);
            this.finish();
        } else if (id == R_2.id.btn_Register) {
            onClickRegister();
        } else if (id == R_2.id.img_Password) {
            if (showPass) {
                this.txtPassword.setTransformationMethod(null);
                showPass = false;
            } else {
                this.txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPass = true;
            }
        } else if (id == R_2.id.btn_Login_Facebook) {
            // If the configured app id or client id is null or empty, the social buttons do
            // nothing at all.
            if (VTCString.FACEBOOK_APP_ID != null && !VTCString.FACEBOOK_APP_ID.isEmpty()) {
                onFblogin();
            }
        } else if (id == R_2.id.btn_Login_Google) {
            if (VTCString.GOOGLE_CLIENT_ID != null && !VTCString.GOOGLE_CLIENT_ID.isEmpty()) {
                signInGoogle();
            }
        }
    }

    private void onFblogin() {
        // A new manager is made on every tap, and onActivityResult forwards to whichever manager
        // was created last.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(
                Register.this,
                Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String fbid = loginResult.getAccessToken().getUserId();
                        String fbToken = loginResult.getAccessToken().getToken();
                        // The Facebook path passes socialType "3" and the Google path passes "2";
                        // both pass authenLogin "1".
                        initCallBackLogin(fbToken, "3", "1");
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error only show a toast, and the screen stays open for
                        // another try.
                        Toast.makeText(Register.this, "Login attempt canceled.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Toast.makeText(Register.this, "TEST" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Uses result code 1, which differs from RESULT_OK (-1) used after registration and from the 0
     * used by the back key, so the caller can tell a social token apart.
     */
    private void initCallBackLogin(String token, String socialType, String authenLogin) {
        Intent intent = new Intent();
        intent.putExtra("accesToken", token);
        intent.putExtra("socialType", socialType);
        intent.putExtra("authenLogin", authenLogin);
        setResult(1, intent);
        finish();
    }

    /**
     * Google sign-in
     */
    private void signInGoogle() {
        // Asks for an ID token and a server auth code for the configured client id;
        // getAccessTokenGG later exchanges that auth code for a token. The false argument does not
        // force a code that grants a refresh token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(VTCString.GOOGLE_CLIENT_ID)
                .requestServerAuthCode(VTCString.GOOGLE_CLIENT_ID, false)
                .build();
        Common.showLog("VTCString.GOOGLE_CLIENT_ID:" + VTCString.GOOGLE_CLIENT_ID);
        // Disconnecting the old client first means repeated taps don't leave earlier clients
        // connected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .build();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        Register.this.startActivityForResult(signInIntent, RC_SIGN_IN);
        // The dialog stays up until the token exchange ends, a failed result is handled, or
        // onActivityResult gets no parsable result.
        initShowDialogProcess();
        mGoogleApiClient.connect(2);
    }

    private void handleSignInGoogleResult(GoogleSignInResult result) {
        Common.showLog("handleSignInGoogleResult Register");
        // There are two failure branches. A missing account shows the login-fail text, and an
        // unsuccessful result shows the register-fail text. On success the dialog stays open until
        // the token request finishes.
        if (result.isSuccess()) {
            Common.showLog("Google:isSuccess:" + String.valueOf(result.isSuccess()));
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct == null) {
                initCloseDialogProcess();
                Crouton.makeText(Register.this, getString(R_2.string.sdk_popup_login_fail), Style.ALERT).show();
            } else {
                String authenCode = result.getSignInAccount().getServerAuthCode();
                getAccessTokenGG(authenCode);
            }
        } else {
            initCloseDialogProcess();
            Common.showLog("Register failed:handleSignInResult:" + result.getStatus());
            Crouton.makeText(Register.this, getString(R_2.string.sdk_popup_register_fail), Style.ALERT).show();
        }
    }

    protected Context getContext() {
        return this.context;
    }

    //Init Dialog Process
    private void initShowDialogProcess() {
        // Closes any open dialog first, so progress never refers to more than one dialog.
        if (getContext() != null) {
            initCloseDialogProcess();
            this.progress = ProgressDialog.show(getContext(), getContext()
                    .getResources()
                    .getString(R_2.string.sdk_dialog_message_title), getContext().getResources()
                    .getString(R_2.string.sdk_dialog_process_txt), true);
        }
    }

    //Close Dialog
    private void initCloseDialogProcess() {
        if (this.progress != null) {
            this.progress.dismiss();
            this.progress = null;
        }
    }

    // Exchanges the Google server auth code for an access token
    private void getAccessTokenGG(String code) {
        final OkHttpClient client = new OkHttpClient();
        // Sends the OAuth 2.0 authorization-code grant form that exchanges the server auth code
        // for an access token at VtcConnection.URL_GOOGLE_TOKEN.
        RequestBody body = new FormEncodingBuilder()
                .add("grant_type", "authorization_code")
                .add("client_id", VTCString.GOOGLE_CLIENT_ID)
                .add("client_secret", VTCString.GOOGLE_CLIENT_SECRET)
                .add("redirect_uri", "")
                .add("code", code)
                .build();
        Request request = new Request.Builder()
                .url(VtcConnection.URL_GOOGLE_TOKEN)
                .post(body)
                .build();
        // enqueue runs the call asynchronously, and its callbacks run on an OkHttp worker thread;
        // that is why initCallBackLogin, which finishes the activity, is posted with
        // runOnUiThread. On failure the call is only logged and the dialog closed, so the screen
        // stays open.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Common.showLog("LOG" + e.toString());
                initCloseDialogProcess();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    initCloseDialogProcess();
                    JSONObject json = new JSONObject(response.body().string());
                    // If access_token is missing, optString gives an empty string, and that string
                    // is still passed on as the token.
                    final String accessTokenGG = json.optString("access_token");
                    runOnUiThread(new Runnable() {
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


    //Click Button Register
    private boolean onClickRegister() {
        // Returns true only when both fields are non-empty and the request was sent. The username
        // is checked first, so if both fields are empty only the empty-account message appears.
        boolean registerstatus = false;
        this.username = this.txtUserName.getText().toString();
        this.password = this.txtPassword.getText().toString();
        this.txtMessageError.setText("");
        if (username.length() == 0) {
            Crouton.makeText(Register.this, getString(R_2.string.sdk_popup_register_empty_account), Style.ALERT).show();
        } else if (password.length() == 0) {
            Crouton.makeText(Register.this, getString(R_2.string.sdk_popup_register_empty_pass), Style.ALERT).show();
        } else {
            registerstatus = true;
            initGetRegister(username, password);
        }
        return registerstatus;
    }

    //Init Get Register
    private void initGetRegister(String username, String password) {
        try {
            // org.json's put removes a key when its value is null, so "agency" and "email" are
            // left out of the payload entirely.
            JSONObject data = new JSONObject();
            JSONObject trackingModel = new JSONObject();
            //Tracking Model
            trackingModel.put("gatracking_id", VTCString.GA_ID);
            trackingModel.put("gaClientId", VTCString.GA_CLIENT_ID);
            trackingModel.put("hitType", "event");
            trackingModel.put("category", "authen");
            trackingModel.put("action", "Register");
            trackingModel.put("label", "vtc");
            //Init Data Json Object
            data.put("manufacture", Device.Manufacturer);
            data.put("modelName", Device.Model);
            data.put("operatingSystem", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
            data.put("operatingSystemVersion", Device.AndroidVersion);
            data.put("utm", Common.getPreferenceUtil(this).getValueString("url_install"));
            data.put("campaign", "");
            data.put("medium", "");
            data.put("source", "");
            data.put("agency", null);
            data.put("clientId", VTCString.CLIENT_ID);
            data.put("accountName", username);
            data.put("deviceType", 4);
            data.put("deviceToken", VTCString.DEVICE_TOKEN);
            data.put("password", password);
            data.put("email", null);
            data.put("trackingModel", trackingModel);
            data.put("registerType", 2);
            data.put("serviceId", 100000);
            data.put("clientIp", VTCString.DEVICE_IP);
            data.put("version", VTCString.VERSION_NAME);
            data.put("adsId", VTCString.AdsID);
            data.put("screenResolution", VTCString.SCREEN_RESOLUTION);
            data.put("gameVersion", VTCString.VERSION_NAME);
            data.put("sdkVersion", VTCString.SDK_VERSION);
            data.put("bundleId", getPackageName());
            data.put("direct", Util.DOWNLOAD_TYPE);
            // The register action type tags the request, and the response comes back through
            // onPostExecuteSuccess or onPostExecuteError. If building the JSON throws, only the
            // stack trace is printed and nothing is sent.
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_REGISTER, data, "/sdk/user/registerVtc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(final int requestCodeRegister, int resultCodeRegister, final Intent data) {
        Common.showLog("requestCodeRegister: " + requestCodeRegister + "----resultCodeRegister: " + resultCodeRegister);
        super.onActivityResult(requestCodeRegister, resultCodeRegister, data);
        // Request code 102 with RESULT_OK makes the content container visible. Other RESULT_OK
        // results go to the Facebook callback manager if one exists.
        if (resultCodeRegister == RESULT_OK && requestCodeRegister == 102) {
            this.loutRegisterContent.setVisibility(View.VISIBLE);
        } else if (resultCodeRegister == RESULT_OK && callbackManager != null) {
            callbackManager.onActivityResult(requestCodeRegister, resultCodeRegister, data);
        }
        // This check does not depend on the result code, so a cancelled or failed Google sign-in
        // still reaches handleSignInGoogleResult and closes the dialog.
        if (requestCodeRegister == RC_SIGN_IN) {
            Common.showLog("onActivityResult: requestCode:" + String.valueOf(RC_SIGN_IN));
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result means there is nothing to handle, so only the progress dialog is
            // closed.
            if (result != null) {
                handleSignInGoogleResult(result);
            } else {
                initCloseDialogProcess();
            }
        }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection keyTypeConnection, String errorcode, String msg, String info, String resultData) {
        // On an English locale a fixed localized message is shown; otherwise the server's msg text
        // is shown as it is.
        if (LanguageUtil.checkEnglish(this)) {
            Crouton.makeText(this, getString(R_2.string.sdk_popup_register_fail_2), Style.ALERT).show();
        } else {
            Crouton.makeText(this, msg, Style.ALERT).show();
        }
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection keyType, String resultJson, String resultData) {
        // Only the register action is handled here; results tagged with any other action type are
        // ignored.
        if (keyType == TypeActionConnection.TYPE_ACTION_REGISTER) {
            try {
                // AppsFlyer, Firebase and SDK analytics events are all sent before the result is
                // built, and all use the account name from the response.
                Map<String, Object> eventAF = new HashMap<String, Object>();
                eventAF.put("af_complete_registration", 1);
                SDKManager.hitActivityAppsFlyer(this, "af_complete_registration", eventAF);

                JSONObject data = new JSONObject(resultJson);
                Common.showLog("Register Response:-----" + data.toString());
                Bundle bundle = new Bundle();
                bundle.putString("accountName", data.optString("accountName"));
                mFirebaseAnalytics.logEvent("REGISTER_ANDROID", bundle);

                SDKManager.AnalyticsRegisterEvent(this, "vtc", VTCString.UTM);
                // Saves the registered account name under the FIRST_LOGIN preference key.
                Common.getPreferenceUtil(this).setValueString(VTCString.FIRST_LOGIN, data.optString("accountName"));
                Intent intent = new Intent();
                intent.putExtra("description", data.optString("description"));
                intent.putExtra("accountName", data.optString("accountName"));
                // The password typed in the last submit is returned with accountName and
                // description, so the caller gets the new credentials.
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
        // 0 is the value of RESULT_CANCELED, which the caller sees as a screen closed without an
        // outcome.
        setResult(0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Google client from the most recent sign-in attempt, if there was one.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    private void initLanguage() {
        this.txtUserName.setHint(getString(R_2.string.sdk_login_username_hint));
        this.txtPassword.setHint(getString(R_2.string.sdk_login_password_hint));
        this.btnRegister.setText(getString(R_2.string.sdk_btn_register_txt));
        this.txtEmptyAccount.setText(getString(R_2.string.sdk_login_dont_have_account));
        this.tvLogin.setText(getString(R_2.string.sdk_register_login_func));
        // The social button texts and the "or" label are set only in portrait; in landscape they
        // keep whatever the layout gives them.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.btnFacebook.setText(getString(R_2.string.sdk_btn_register_via_facebook_txt));
            this.btnGoogle.setText(getString(R_2.string.sdk_btn_register_via_google_txt));
            this.tvHoac.setText(getString(R_2.string.sdk_all_or_text));
        }
    }
}

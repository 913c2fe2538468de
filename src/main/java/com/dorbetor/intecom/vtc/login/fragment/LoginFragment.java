/*
 * Runs a login screen inside a host activity, offering account-and-password login, Facebook and
 * Google login, and links to the change-password, reset-password and registration screens. Each
 * login path, once it holds a password or token, sends a request through vtcConnection, and the
 * answer comes back to onPostExecuteSuccess or onPostExecuteError, tagged with a
 * TypeActionConnection. On success the token, account name and login type are written to
 * preferences, initCallBack fills SDKManager.userModel, and the host activity finishes with
 * RESULT_OK. Child screens are started under request codes 0, 1, 2, 3, 6 and 9, and
 * onActivityResult routes their outcomes. The fields accesToken, socialType, showInputUserDialog
 * and firstLogin carry state from a request to its callback.
 */
package com.dorbetor.intecom.vtc.login.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorbetor.intecom.vtc.login.LoginOtpNew;
import com.dorbetor.intecom.vtc.login.ReLogin;
import com.dorbetor.intecom.vtc.login.RegisterNew;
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
 * Clicks from every control land in onClick. RequestListener receives the network results that
 * vtcConnection delivers back to this fragment.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, RequestListener {
    /**
     * Root view inflated in onCreateView; every findViewById call goes through it, so
     * initController must not run before onCreateView.
     */
    private View view;
    private Spinner spLanguage;
    private TextView tvChuaCoTK;
    private TextView tvHoac;
    private int width;
    private int height;
    private EditText txtUserName;
    private String[] valuesUserName = {""};
    private EditText txtPassword;
    private CheckBox checkboxSavePass;
    /**
     * True while the password is masked; each click on img_Password flips it along with the
     * transformation method.
     */
    private boolean showPass = true;
    private Button btnLogin;
    private Button btnFacebook;
    private Button btnGoogle;
    private TextView tvForgetPassword;
    private LinearLayout lout_container_view;
    private TextView tvErrrorMsg;

    /**
     * Created in onActivityCreated with this fragment as its listener, so every onExcuteProcess
     * call reports back to onPostExecuteSuccess or onPostExecuteError.
     */
    private VtcConnection vtcConnection;
    /**
     * Holds at most one progress dialog: initShowDialogProcess replaces any open one and
     * initCloseDialogProcess dismisses it and sets this back to null.
     */
    private ProgressDialog progress;
    /**
     * Set in onActivityCreated and returned by the getContext override, so it is null before that
     * callback runs.
     */
    private Context context;
    /**
     * Created only in onFblogin; while it is null, onActivityResult forwards nothing to the
     * Facebook SDK.
     */
    private CallbackManager callbackManager;

    /**
     * Google sign-in request code. onActivityResult tests for it first, so no other child screen
     * here is started with 0.
     */
    private static final int RC_SIGN_IN = 0;
    private boolean mIntentInProgress;
    public static String id_google = "";
    public static String email_google = "";
    public static String token_google = "";
    /**
     * Last social token sent to the server; onPostExecuteError reuses it to reopen the username
     * dialog on codes -500 and -501.
     */
    String accesToken;
    /**
     * Set to 1 when the request carried first_login; a successful password login then clears the
     * FIRST_LOGIN preference and resets this to 0.
     */
    private int firstLogin = 0;

    /**
     * Oauth system id of the latest login: "3" for Facebook, "2" for Google, "0" after a password
     * login. It is passed to DLInputUser as the oauthId.
     */
    String socialType = "0";

    /**
     * True only while a social login is being resent with a username chosen in DLInputUser; the
     * next success for that type records a completion event and resets it.
     */
    private boolean showInputUserDialog = false;
    private LinearLayout loutLoginHome;

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static LoginFragment newInstance() {
        final Bundle args = new Bundle();
        final LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R_2.layout.sdk_ui_login_current, container, false);
        return view;
    }

    /**
     * Binds every control, restores the saved username and password state, shows the SDK and game
     * versions, and sets the social buttons' visibility. It ends by either launching Register or
     * setting up the language spinner.
     */
    private void initController() {
        lout_container_view = (LinearLayout) view.findViewById(R_2.id.lout_container_view);

        checkboxSavePass = (CheckBox) view.findViewById(R_2.id.checkBox_SavePassword);
        checkboxSavePass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The checkbox text is black when checked and grey when unchecked.
                if (isChecked) {
                    checkboxSavePass.setTextColor(Color.parseColor("#000000"));
                } else {
                    checkboxSavePass.setTextColor(Color.parseColor("#888888"));
                }
            }
        });
        txtUserName = (EditText) view.findViewById(R_2.id.txt_UserName);
        // A stored value of the literal string "null" is treated the same as no stored username.
        if (!Common.getPreferenceUtil(getActivity()).getValueString(VTCString.USER_NAME).isEmpty()) {
            if (Common.getPreferenceUtil(getActivity()).getValueString(VTCString.USER_NAME).equals("null")) {
                txtUserName.setText("");
            } else {
                txtUserName.setText(Common.getPreferenceUtil(getActivity()).getValueString(VTCString.USER_NAME));
            }
        } else {
            txtUserName.setText("");
        }

        txtPassword = (EditText) view.findViewById(R_2.id.txt_Password);
        // Gaining focus clears both the field and the saved password hash. After that,
        // initGetLogin hashes whatever the user types instead of sending the old stored hash.
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    txtPassword.setText("");
                    Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.PASSWORD);
                }
            }
        });

        // Example: with a saved hash, the field shows the placeholder and the box is checked.
        // Pressing login without touching the field makes initGetLogin send the stored hash, not
        // the placeholder.
        if (!Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).isEmpty() && !Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).equals("")) {
            if (Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).equals("null")) {
                txtPassword.setText("");
                checkboxSavePass.setChecked(false);
            } else {
                // placeholder text while a hashed password is saved
                txtPassword.setText("11111111");
                checkboxSavePass.setChecked(true);
            }
        } else {
            txtPassword.setText("");
            checkboxSavePass.setChecked(false);
        }

        try {
            // The host package's versionName is stored in Util.CODE_VERSION and shown below; on
            // NameNotFoundException the previous value stays.
            Util.CODE_VERSION = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            Common.showLog("Version Code: " + Util.CODE_VERSION);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView tvVersions = (TextView) view.findViewById(R_2.id.tv_SdkVersion);
        TextView tvGameVersions = (TextView) view.findViewById(R_2.id.tv_GameVersion);


        tvVersions.setText(getResources().getString(R_2.string.sdk_sdk_version_title) + VTCString.SDK_VERSION);
        tvGameVersions.setText(getResources().getString(R_2.string.sdk_game_version_title) + Util.CODE_VERSION);

        ((TextView) view.findViewById(R_2.id.tv_Change_Password)).setOnClickListener(this);

        tvForgetPassword = (TextView) view.findViewById(R_2.id.tv_ResetPassword);
        tvForgetPassword.setOnClickListener(this);

        ((ImageView) view.findViewById(R_2.id.img_Password)).setOnClickListener(this);

        btnLogin = (Button) view.findViewById(R_2.id.btn_Login);
        btnLogin.setOnClickListener(this);

        btnFacebook = (Button) view.findViewById(R_2.id.btn_LoginFacebook);
        btnFacebook.setOnClickListener(this);
        // Only the value 1 shows the button; any other value hides it. The same rule applies to
        // Google below.
        if (Util.SHOW_FB_BTN == 1) {
            btnFacebook.setVisibility(View.VISIBLE);
        } else {
            btnFacebook.setVisibility(View.GONE);
        }

        btnGoogle = (Button) view.findViewById(R_2.id.btn_LoginGoogle);
        btnGoogle.setOnClickListener(this);
        if (Util.SHOW_GG_BTN == 1) {
            btnGoogle.setVisibility(View.VISIBLE);
        } else {
            btnGoogle.setVisibility(View.GONE);
        }


        tvErrrorMsg = (TextView) view.findViewById(R_2.id.tv_ErrorMsg);

        // This flag works once: it is reset to 0 so that only this creation jumps to Register. On
        // that path the language spinner is not set up, so tvChuaCoTK and tvHoac stay unbound.
        if (Util.FLAG_REGISTER == 1) {
            Intent intent = new Intent(getActivity(), Register.class);
            startActivityForResult(intent, 1);
            Util.FLAG_REGISTER = 0;
        } else {
            initSpinnerLanguage();
        }
    }

    /**
     * Takes the login response's info JSON and copies its fields into the shared
     * SDKManager.userModel. It also sends a tracking event keyed by accountId, then finishes the
     * host with RESULT_OK. optString gives "" and optInt gives 0 for missing keys. Malformed JSON
     * only prints a stack trace, and the host stays open.
     */
    private void initCallBack(String info) {
        Common.showLog("initCallBack:---" + "-" + info);
        try {
            JSONObject infoJson = new JSONObject(info);
            Bundle param = new Bundle();
            param.putString("accountId", infoJson.optString("accountId"));
            param.putString("accountName", infoJson.optString("accountName"));
            param.putString("email", infoJson.optString("email"));
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("af_login", infoJson.optString("accountId"));
            SDKManager.hitActivityAppsFlyer(getActivity(), "af_login", data);

            SDKManager.userModel.setAccessToken(infoJson.optString("accessToken"));
            SDKManager.userModel.setBillingAccessToken(infoJson.optString("billingAccessToken"));
            SDKManager.userModel.setExpiration(infoJson.optString("expiration"));
            SDKManager.userModel.setAccountId(infoJson.optString("accountId"));
            SDKManager.userModel.setAccountName(infoJson.optString("accountName"));
            SDKManager.userModel.setEmail(infoJson.optString("email"));
            SDKManager.userModel.setMobile(infoJson.optString("mobile"));
            SDKManager.userModel.setUserStatus(infoJson.optInt("userStatus"));
            SDKManager.userModel.setAvatarUrl(infoJson.optString("avatarUrl"));
            SDKManager.userModel.setGameVersion(infoJson.optString("gameVersion"));

            // A failure in pushContent is caught here so it cannot stop the result from being set
            // and the activity from finishing.
            try {
                SDKManager.pushContent(infoJson.optString("accountName"), 1);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Ends the whole login flow; whoever started the host activity receives RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The connection and context are set before initController, and both depend on the
        // fragment already being attached to its activity.
        vtcConnection = new VtcConnection(getActivity(), this);
        context = getActivity();
        loutLoginHome = (LinearLayout) view.findViewById(R_2.id.lout_Container);
        initController();

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed below are ignored.
        int id = view.getId();
        if (id == R_2.id.tv_Change_Password) {
            Intent iChangePassword = new Intent(getActivity(), ChangePassword.class);
            startActivityForResult(iChangePassword, 2);
        } else if (id == R_2.id.btn_Login) {
            // When validation fails, onClickLogin has already shown an alert, so no request is
            // sent.
            if (onClickLogin()) {
                Log.e("TAG","user: "+getUser());
                // Security type and value are null here. A server demand for OTP (-1000) is
                // handled by opening LoginOtpNew in onPostExecuteError.
                initGetLogin(getUser(), getPassword(), null, null);
            }
        } else if (id == R_2.id.btn_LoginFacebook) {
            // With no Facebook app id configured the button does nothing; the Google branch below
            // behaves the same without a client id.
            if (VTCString.FACEBOOK_APP_ID == null || VTCString.FACEBOOK_APP_ID.isEmpty()) {
            } else {
                onFblogin();
            }
        } else if (id == R_2.id.btn_LoginGoogle) {
            if (VTCString.GOOGLE_CLIENT_ID == null || VTCString.GOOGLE_CLIENT_ID.isEmpty()) {
            } else
                signInGoogle();
        } else if (id == R_2.id.img_Password) {
            // A null transformation method shows the password as plain text;
            // PasswordTransformationMethod masks it again.
            if (showPass == true) {
                txtPassword.setTransformationMethod(null);
                showPass = false;
            } else {
                txtPassword
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                showPass = true;
            }
        } else if (id == R_2.id.tv_ResetPassword) {
            Intent iForgetPassword = new Intent(getActivity(), ResetPassword.class);
            startActivityForResult(iForgetPassword, 3);
        }
    }

    /**
     * Handles the Google result first, then passes RESULT_OK results to the Facebook callback
     * manager. The switch below then handles results from this fragment's own child screens by
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.showLog("onActivityResult");
        Common.showLog("requestCode: " + requestCode + "----resultCode: " + resultCode);
        // After the Google branch, control still reaches the switch; with requestCode 0 no case
        // matches, and the default branch does nothing for it.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A missing result closes the progress dialog opened in signInGoogle.
            if (result == null) { initCloseDialogProcess(); return; }
            handleSignInGoogleResult(result);
        }
        // Forwarded only on RESULT_OK and only once onFblogin has created the manager.
        if (resultCode == Activity.RESULT_OK && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The cases below are for RESULT_OK (and ResetPassword's 2); cancels and the register
        // screen's social result (code 1) go to default.
        switch (resultCode == Activity.RESULT_OK || resultCode == 2 ? requestCode : -1) {
            case 1:
                {
                    if (data != null) {
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // String.valueOf turns a missing extra into the text "null", which is
                            // then shown in the field.
                            String userName = String.valueOf(bundle.get("accountName"));
                            String pass = String.valueOf(bundle.get("password"));
                            txtUserName.setText(userName);
                            txtPassword.setText(pass);
                            // Removing the saved hash makes the next login hash the password just
                            // filled in, rather than sending a stale stored hash.
                            Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.PASSWORD);
                            Crouton.makeText(getActivity(), data.getExtras().get("description").toString(), Style.CONFIRM).show();
                        }
                    } else {
                        // RegisterNew logged the user in (SDKManager.userModel is set): the login ends
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
                break;
            case 2:
                Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_change_pass_success), Style.CONFIRM).show();
                break;
            case 3:
                // ResetPassword's result 2 means the user chose to register. RegisterNew is opened
                // under code 1, so its outcome returns to case 1 or to the default branch.
                if (resultCode == 2) {
                    Intent intent = new Intent(getActivity(), RegisterNew.class);
                    startActivityForResult(intent, 1);
                } else {
                    Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_forget_pass_success), Style.CONFIRM).show();
                }
                break;
            case 6:
                Common.showLog("REQUEST_CODE_RELOGIN");
                // ReLogin returns the same responseData it was given in onPostExecuteSuccess; its
                // "info" object is the account JSON that initCallBack expects.
                String responseData = data.getExtras().getString("responseData");
                JSONObject dataResponse = null;
                try {
                    dataResponse = new JSONObject(responseData);
                    JSONObject info = dataResponse.optJSONObject("info");
                    initCallBack(info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                // LoginOtpNew returns the account JSON directly under "jsonUser".
                String info = data.getStringExtra("jsonUser");
                initCallBack(info);
                break;
            default:
                // resultCode 0 is Activity.RESULT_CANCELED.
                if (resultCode == 0) {
                    if (requestCode == 6) {
                        Common.showLog("REQUEST_CODE_RELOGIN");
                        // Dismissing ReLogin drops the stored token, name, password hash, login
                        // type and account id, so the form starts empty next time.
                        Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.ACCESS_TOKEN);
                        Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.USER_NAME);
                        Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.PASSWORD);
                        Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.AUTHEN_TYPE);
                        Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.ACCOUNT_ID);
                    }

                } else if (resultCode == 1) {
                    // The register screen's social login hands back a token, a social type and an
                    // authen flag. These are sent through the same social-login request as the
                    // buttons here.
                    if (requestCode == 1) {
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            // The extra keys must match exactly what the register screen puts in,
                            // including the spelling "accesToken".
                            accesToken = String.valueOf(bundle.get("accesToken"));
                            socialType = String.valueOf(bundle.get("socialType"));
                            String autoAuten = String.valueOf(bundle.get("authenLogin"));
                            intHandleLoginSocial(accesToken, "", socialType, autoAuten);
                        }
                    }
                }
        }
    }

    /**
     * Resets the dialog flag so this attempt is not counted as a completed registration. The
     * progress dialog stays up until handleSignInGoogleResult or the token exchange closes it.
     */
    private void signInGoogle() {
        showInputUserDialog = false;
        startGoogleSignIn(this, RC_SIGN_IN);
        initShowDialogProcess();
    }

    /** Opens Google's sign-in for the fragment's result, as Login does (with the server auth code). */
    static void startGoogleSignIn(Fragment fragment, int requestCode) {
        // Requests an id token and a server auth code for the same client id; getAccessTokenGG
        // exchanges the server auth code for an access token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(VTCString.GOOGLE_CLIENT_ID)
                .requestServerAuthCode(VTCString.GOOGLE_CLIENT_ID, false)
                .build();
        GoogleApiClient client = new GoogleApiClient.Builder(fragment.getActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .build();
        // The sign-in intent's result returns to onActivityResult of the given fragment under
        // requestCode.
        fragment.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), requestCode);
        client.connect(2);
    }

    /**
     * Success moves on to the token exchange and keeps the progress dialog open. Failure, or a
     * missing account, closes it and shows the login-failed alert.
     */
    private void handleSignInGoogleResult(GoogleSignInResult result) {
        if (result.isSuccess() && result.getSignInAccount() != null) {
            getAccessTokenGG(result.getSignInAccount().getServerAuthCode());
        } else {
            initCloseDialogProcess();
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_login_fail), Style.ALERT).show();
        }
    }

    /**
     * Posts the auth code as an authorization_code grant form to VtcConnection.URL_GOOGLE_TOKEN.
     * OkHttp's enqueue runs both callbacks off the main thread, so all dialog and UI work is
     * posted through runOnUiThread.
     */
    private void getAccessTokenGG(String authenCode) {
        RequestBody body = new FormEncodingBuilder().add("grant_type", "authorization_code")
                .add("client_id", VTCString.GOOGLE_CLIENT_ID)
                .add("client_secret", VTCString.GOOGLE_CLIENT_SECRET)
                .add("redirect_uri", "")
                .add("code", authenCode)
                .build();
        Request request = new Request.Builder().url(VtcConnection.URL_GOOGLE_TOKEN).post(body).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initCloseDialogProcess();
                        Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_login_fail), Style.ALERT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the background thread, before switching, because the
                // response must be consumed there.
                final String jsonData = response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initCloseDialogProcess();
                        try {
                            // optString gives "" when the field is absent, and that empty token is
                            // still sent as a Google ("2") social login.
                            accesToken = new JSONObject(jsonData).optString("access_token");
                            socialType = "2";
                            intHandleLoginSocial(accesToken, "", "2", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Does nothing while no context is held; otherwise it closes any open dialog first, so only
     * one is ever showing.
     */
    private void initShowDialogProcess() {
        if (getContext() != null) {
            initCloseDialogProcess();
            progress = ProgressDialog.show(getContext(), getContext().getResources().getString(R_2.string.sdk_dialog_message_title), getContext().getResources().getString(R_2.string.sdk_dialog_process_txt), true);
        }
    }

    private void initCloseDialogProcess() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * The username is trimmed before the check but the password is not. Example: a password of two
     * spaces passes here, but getPassword trims it to "", and initGetLogin then sends "" unless a
     * hash is saved.
     */
    private boolean onClickLogin() {
        String userName = txtUserName.getText().toString().trim();
        String pass = txtPassword.getText().toString();
        if (userName.equals("") || pass.equals("")) {
            Crouton.makeText(getActivity(), getString(R_2.string.sdk_login_error_user_or_pass), Style.ALERT).show();
            return false;
        }
        return true;
    }

    /**
     * Each click creates a new CallbackManager and registers the callback on it, and
     * onActivityResult forwards results to that latest manager. Cancel and error are ignored, and
     * no progress dialog is shown on this path.
     */
    private void onFblogin() {
        showInputUserDialog = false;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is kept in accesToken so that a -500 or -501 answer can reopen the
                // username dialog with it.
                accesToken = loginResult.getAccessToken().getToken();
                socialType = "3";
                intHandleLoginSocial(accesToken, "", "3", "");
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
     * Convenience overload that sends no secure type or code.
     */
    private void intHandleLoginSocial(String token, String username,
                                      String oauthSystem, String autoAuthen) {
        intHandleLoginSocial(token, username, oauthSystem, autoAuthen, null,
                null);
    }

    /**
     * Builds the social-login parameters and appends them, encoded by
     * VtcHttpConnection.urlEncodeUTF8, to /sdk/login. oauthSystem "3" is sent as a Facebook login
     * and "2" as a Google login; any other value sends nothing.
     */
    private void intHandleLoginSocial(String token, String username,
                                      String oauthSystem, String autoAuthen, String security_type,
                                      String security_value) {
        Common.showLog("Token:" + token + "-----username:" + username
                + "------oauthSystem:" + oauthSystem + "----------autoAuthen:" + autoAuthen
                + "-------secureType:" + security_type + "---------secureCode:" + security_value);

        // Any value other than "3" is labelled google in the tracking event.
        String evenLabel = oauthSystem.equals("3") ? "fb" : "google";
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("client_id", VTCString.CLIENT_ID);
        parameter.put("client_secret", VTCString.CLIENT_SECRET);
        parameter.put("grant_type", "password");
        parameter.put("service_id", "100000");
        parameter.put("auto_authen", autoAuthen);
        parameter.put("authen_social", "1");
        parameter.put("manufacture", Device.Manufacturer);
        parameter.put("model_name", Device.Model);
        parameter.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
        parameter.put("operating_system_version", Device.AndroidVersion);
        parameter.put("campaign", "");
        parameter.put("medium", "");
        parameter.put("source", "");
        parameter.put("agency", null);
        parameter.put("device_type", VTCString.DEVICE_TYPE);
        parameter.put("device_token", VTCString.DEVICE_TOKEN);
        parameter.put("hit_type", "event");
        parameter.put("event_category", "authen");
        parameter.put("event_action", "Login");
        parameter.put("event_label", evenLabel);
        parameter.put("access_token", token);
        parameter.put("username", username);
        parameter.put("oauth_system_id", oauthSystem);
        parameter.put("client_ip", VTCString.DEVICE_IP);
        parameter.put("gatracking_id", VTCString.GA_ID);
        parameter.put("gaclient_id", VTCString.GA_CLIENT_ID);
        parameter.put("secure_type", security_type);
        parameter.put("secure_code", security_value);
        parameter.put("game_version", VTCString.VERSION_NAME);
        parameter.put("ads_id", VTCString.AdsID);
        // The email comes from the shared SDKManager.userModel, i.e. whatever was last stored
        // there, not from this attempt.
        parameter.put("email", SDKManager.userModel.getEmail());
        parameter.put("sdk_version",VTCString.SDK_VERSION);
        parameter.put("utm", Common.getPreferenceUtil(getActivity()).getValueString("url_install"));
        parameter.put("bundle_id", getActivity().getPackageName());
        parameter.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));
        // Only the action type differs between the two branches; the result callback uses it to
        // pick the matching success branch.
        if (oauthSystem.equals("3")) {
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN_FB, "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(parameter));
        } else if (oauthSystem.equals("2")) {
            vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE, "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(parameter));
        }
    }

    /**
     * Chooses the password to send. A saved hash always wins; otherwise an empty or "null" input
     * sends "", and any other input sends HashUtil.md5 of it. Example: with no saved hash and
     * input "abc", the hash of "abc" is sent.
     */
    private void initGetLogin(String username, String pass, String security_type,
                              String security_value) {
        Common.showLog("1111111111111111111111111111: " + Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD));
        String passSub = "";
        if (!Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).isEmpty() && !Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).equals("")) {
            passSub = Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD);
        } else if (pass.equals("") || pass.equals("null")) {
            passSub = "";
        } else {
            passSub = HashUtil.md5(pass);
        }
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("username", username);
        parameter.put("password", passSub);
        parameter.put("client_id", VTCString.CLIENT_ID);
        parameter.put("client_secret", VTCString.CLIENT_SECRET);
        parameter.put("grant_type", "password");
        parameter.put("service_id", "100000");
        parameter.put("authen_type", "0");
        parameter.put("model_name", Device.Model);
        parameter.put("manufacture", Device.Manufacturer);
        parameter.put("operating_system", VTCString.DEVICE_OPERATING_SYSTEM + " " + Device.AndroidVersion);
        parameter.put("operating_system_version", Device.AndroidVersion);
        parameter.put("campaign", "");
        parameter.put("medium", "");
        parameter.put("source", "");
        parameter.put("agency", null);
        parameter.put("device_type", VTCString.DEVICE_TYPE);
        parameter.put("device_token", VTCString.DEVICE_TOKEN);
        parameter.put("hit_type", "event");
        parameter.put("event_category", "authen");
        parameter.put("event_action", "Login");
        parameter.put("event_label", "vtc");
        parameter.put("oauth_system_id", "3");
        parameter.put("client_ip", VTCString.DEVICE_IP);
        parameter.put("gatracking_id", VTCString.GA_ID);
        parameter.put("gaclient_id", VTCString.GA_CLIENT_ID);
        parameter.put("secure_type", security_type);
        parameter.put("secure_code", security_value);
        parameter.put("game_version", VTCString.VERSION_NAME);
        parameter.put("ads_id", VTCString.AdsID);
        parameter.put("email", SDKManager.userModel.getEmail());
        parameter.put("sdk_version",VTCString.SDK_VERSION);
        parameter.put("utm", Common.getPreferenceUtil(getActivity()).getValueString("url_install"));
        parameter.put("bundle_id", getActivity().getPackageName());
        parameter.put("direct", String.valueOf(Util.DOWNLOAD_TYPE));

        // first_login is added only when the stored FIRST_LOGIN value equals the username being
        // logged in. firstLogin records this so the preference can be cleared after success.
        if (Common.getPreferenceUtil(getActivity()).getValueString(VTCString.FIRST_LOGIN) != "") {
            if (Common.getPreferenceUtil(getActivity()).getValueString(VTCString.FIRST_LOGIN).equals(username)) {
                parameter.put("first_login", "1");
                Common.showLog("first_login");
                firstLogin = 1;
            }
        }
        Common.showLog("Login VTC:" + parameter.toString());
        vtcConnection.onExcuteProcess(TypeActionConnection.TYPE_ACTION_LOGIN,
                "/sdk/login" + VtcHttpConnection.urlEncodeUTF8(parameter));
    }

    /**
     * Null-safe reader; returns "" before the controls are bound. The password reader below also
     * trims.
     */
    private String getUser() {
        return txtUserName == null ? "" : txtUserName.getText().toString()
                .trim();
    }

    private String getPassword() {
        return txtPassword == null ? "" : txtPassword.getText().toString()
                .trim();
    }

    /**
     * Opens DLInputUser with the social type and token. On accept, it sets the flag and resends
     * the social login with the chosen username and autoAuthen "0".
     */
    private void showInputUserDialog(final String oauthId,
                                     final String oauthToken) {
        DLInputUser mInputUserDialog = new DLInputUser(getActivity(), oauthId,
                oauthToken);
        mInputUserDialog
                .setOnClickAccept(new DLInputUser.onClickAccept() {
                    @Override
                    public void onClick(String userName, String oauthId,
                                        String accesToken) {
                        showInputUserDialog = true;
                        intHandleLoginSocial(accesToken, userName, oauthId,
                                "0");
                        Common.showLog("Click Ok");
                    }
                });
        mInputUserDialog.show();
    }

    /**
     * -1000 on a password or social login opens LoginOtpNew under code 9 with the typed
     * credentials. -500 and -501 on social logins open the username dialog and then still fall
     * through to the message below. Auto-login errors stay silent.
     */
    @Override
    public void onPostExecuteError(TypeActionConnection typeActionConnection, String code, String message, String info, String fullResponse) {
        Common.showLog("ErrorCode-----" + code);
        Common.showLog("Msg-----" + message);
        Common.showLog("Info-----" + info);
        if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN) {
            if (code.equals("-1000")) {
                Intent intent = new Intent(getActivity(), LoginOtpNew.class);

                intent.putExtra("username", getUser());
                intent.putExtra("password", getPassword());
                startActivityForResult(intent, 9);
                return;
            }
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN_FB || typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
            if (code.equals("-500")) {
                showInputUserDialog(socialType, accesToken);
            } else if (code.equals("-501")) {
                showInputUserDialog(socialType, accesToken);
            } else if (code.equals("-1000")) {
                Intent intent = new Intent(getActivity(), LoginOtpNew.class);
                intent.putExtra("username", getUser());
                intent.putExtra("password", getPassword());
                startActivityForResult(intent, 9);
                return;
            }
        }
        else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
            return;
        }
        // An empty or "null" message shows the generic error. In English, a fixed translated text
        // replaces the server's message.
        if (!message.equals("") && !message.equals("null")) {
            if (LanguageUtil.checkEnglish(getActivity())) {
                Crouton.makeText(getActivity(), getString(R_2.string.sdk_popup_login_fail_2), Style.ALERT).show();
            } else {
                Crouton.makeText(getActivity(), message, Style.ALERT).show();

            }
        } else {
            Crouton.makeText(getActivity(), getResources().getString(R_2.string.sdk_error_message), Style.ALERT).show();
        }
    }

    /**
     * An info value of "" or "null" does nothing, and the progress dialog is not closed here.
     * Every login branch stores the token, account name, login type ("1" Facebook, "0" password,
     * "2" Google), account id and game version, then calls initCallBack.
     */
    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeActionConnection, String info, String data) {
        if (info.equals("") || info.equals("null")) {
        } else {
            JSONObject jsonobj = null;
            try {
                jsonobj = new JSONObject(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN_FB) {
                // Set by the DLInputUser accept handler, so the event marks a registration
                // completed through the username dialog.
                if (showInputUserDialog) {
                    showInputUserDialog = false;
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("fb_mobile_complete_registration", 1);
                    SDKManager.hitActivityAppsFlyer(getActivity(),"fb_mobile_complete_registration",map);
                }
                Common.showLog("Login FB Response:-----" + jsonobj.toString());
                String accessToken = jsonobj.optString(VTCString.ACCESSTOKEN);
                String accountName = jsonobj.optString(VTCString.ACCOUNTNAME);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCESS_TOKEN, accessToken);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.USER_NAME, accountName);
                // Social logins keep no password hash.
                Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.PASSWORD);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.AUTHEN_TYPE, "1");
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCOUNT_ID, jsonobj.optString(VTCString.ACCOUNT_ID));
                Util.GAME_VERSION = jsonobj.optString(VTCString.GAME_VERSION);
                socialType = "3";
                initCallBack(info);
            } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN) {
                Common.showLog("Login Response:-----" + jsonobj.toString());
                String accessToken = jsonobj.optString(VTCString.ACCESSTOKEN);
                String accountName = jsonobj.optString(VTCString.ACCOUNTNAME);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCESS_TOKEN, accessToken);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.USER_NAME, accountName);
                // A hash is saved only when the box is checked and none is stored yet, so an
                // existing hash is kept. Unchecking the box removes it on the next successful
                // login.
                if (checkboxSavePass != null && checkboxSavePass.isChecked()) {
                    if (Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).equals("") || Common.getPreferenceUtil(getActivity()).getValueString(VTCString.PASSWORD).isEmpty()) {
                        String passSub;
                        if (getPassword().equals("") || getPassword().equals("null")) {
                            passSub = "";
                        } else {
                            passSub = HashUtil.md5(getPassword());
                        }
                        Common.getPreferenceUtil(getActivity()).setValueString(VTCString.PASSWORD, passSub);
                    }
                } else {
                    Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.PASSWORD);
                }

                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.AUTHEN_TYPE, "0");
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCOUNT_ID, jsonobj.optString(VTCString.ACCOUNT_ID));
                Util.GAME_VERSION = jsonobj.optString(VTCString.GAME_VERSION);
                socialType = "0";
                initCallBack(info);
                // Runs after initCallBack, so the next login with this username no longer sends
                // first_login.
                if (firstLogin == 1) {
                    Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.FIRST_LOGIN);
                    firstLogin = 0;
                }
            } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
                if (showInputUserDialog) {
                    showInputUserDialog = false;
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("gg_mobile_complete_registration", 1);
                    SDKManager.hitActivityAppsFlyer(getActivity(),"gg_mobile_complete_registration",map);
                }
                Common.showLog("Login GG Response:-----" + jsonobj.toString());
                String accessToken = jsonobj.optString(VTCString.ACCESSTOKEN);
                String accountName = jsonobj.optString(VTCString.ACCOUNTNAME);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCESS_TOKEN, accessToken);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.USER_NAME, accountName);
                Common.getPreferenceUtil(getActivity()).removeValueString(VTCString.PASSWORD);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.AUTHEN_TYPE, "2");
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCOUNT_ID, jsonobj.optString(VTCString.ACCOUNT_ID));
                Util.GAME_VERSION = jsonobj.optString(VTCString.GAME_VERSION);
                socialType = "2";
                initCallBack(info);
            } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
                Common.showLog("Get AUTO Response:-----" + data);
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCESS_TOKEN, jsonobj.optString(VTCString.ACCESSTOKEN));
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.USER_NAME, jsonobj.optString(VTCString.ACCOUNTNAME));
                Common.getPreferenceUtil(getActivity()).setValueString(VTCString.ACCOUNT_ID, jsonobj.optString(VTCString.ACCOUNT_ID));
                Util.GAME_VERSION = jsonobj.optString(VTCString.GAME_VERSION);
                Intent intent = new Intent(getActivity(), ReLogin.class);
                Bundle bundle = new Bundle();
                bundle.putString("responseData", data);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
            }
        }
    }

    /**
     * Cancels croutons that are still queued, so none are shown after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    /**
     * Fills the spinner with language names. A null or empty list returns early, leaving the
     * spinner without an adapter or listener. The current language's id is used as the selected
     * position, so ids must match list order.
     */
    private void initSpinnerLanguage() {
        spLanguage = (Spinner) view.findViewById(R_2.id.spLanguage);
        tvChuaCoTK = (TextView) view.findViewById(R_2.id.tv_chua_co_tai_khoan);
        tvHoac = (TextView) view.findViewById(R_2.id.tv_hoac);
        Language language = LanguageUtil.getCurrentLanguage(getActivity());
        final List<Language> list = LanguageUtil.getLanguageData(getActivity());
        if (list == null || list.size() == 0) return;
        String[] mang = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mang[i] = list.get(i).getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R_2.layout.sdk_spiner_item, mang);
        adapter.setDropDownViewResource(R_2.layout.sdk_spiner_dropdown);
        spLanguage.setAdapter(adapter);
        spLanguage.setSelection(language.getId());
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Applies the chosen language, stores it in the shared user model, and relabels
                // the visible texts.
                Language lang = list.get(position);
                LanguageUtil.changeLanguage(lang, getActivity());
                SDKManager.userModel.setLanguage(lang);
                initLanguage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reloads the visible strings after a language change. The "or" text and social button labels
     * change only in portrait; in landscape they keep their previous text.
     */
    private void initLanguage() {
        txtUserName.setHint(getString(R_2.string.sdk_login_username_hint));
        txtPassword.setHint(getString(R_2.string.sdk_login_password_hint));
        btnLogin.setText(getString(R_2.string.sdk_btn_login_txt));
        tvForgetPassword.setText(getString(R_2.string.sdk_login_forget_password_func));
        tvChuaCoTK.setText(getString(R_2.string.sdk_login_dont_have_account));
        checkboxSavePass.setText(getString(R_2.string.sdk_checkbox_save_password_txt));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tvHoac.setText(getString(R_2.string.sdk_all_or_text));
            btnFacebook.setText(getString(R_2.string.sdk_btn_login_via_facebook_txt));
            btnGoogle.setText(getString(R_2.string.sdk_btn_login_via_google_txt));
        }
    }
}

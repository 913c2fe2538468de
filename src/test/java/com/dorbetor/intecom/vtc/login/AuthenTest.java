/*
 * Robolectric tests that drive the Authen screen and the screens it opens against a local
 * VtcServer and a Google token endpoint, by typing into fields, clicking and handing results back
 * between activities. Each test starts from signIn, which calls SDKManager.SignIn on the host and
 * builds the Authen it started. Sub-screens are built from their started intents with Vtc.next,
 * and their results are fed back with Vtc.returnResult. Success is judged by Authen finishing with
 * RESULT_OK and by the account name in SDKManager.userModel, a static field whose value carries
 * from one sign-in to the next.
 */
package com.dorbetor.intecom.vtc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.intecom.vtc.Vtc;
import com.dorbetor.intecom.vtc.connection.VtcConnection;
import com.dorbetor.intecom.vtc.dialog.DLInputUser;
import com.dorbetor.intecom.vtc.login.changepassword.ChangePassword;
import com.dorbetor.intecom.vtc.login.resetpassword.ResetPassword;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.LanguageUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;
import com.facebook.FacebookAppActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import googleoauth.TokenEndpoint;
import vtcserver.VtcServer;

/** The sign-in screen SDKManager.SignIn opens: login by name and password, with OTP, registration. */
@RunWith(RobolectricTestRunner.class)
public class AuthenTest {

    /**
     * Made again in every setUp and stopped in tearDown; it starts with player1 and password
     * secret1, and tests add accounts as they need them.
     */
    private VtcServer server;
    /**
     * Answers Google token requests; its URL replaces VtcConnection.URL_GOOGLE_TOKEN before the
     * SDK starts.
     */
    private TokenEndpoint googleTokens;
    /**
     * The game activity the SDK is started on; sign-in screens are launched from it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Must come before startSdk so the SDK's start-up requests already reach this server.
        server = Vtc.server();
        server.addAccount("player1", "secret1");
        googleTokens = new TokenEndpoint();
        // Also set before startSdk, for the same reason as the server URLs.
        VtcConnection.URL_GOOGLE_TOKEN = googleTokens.url();
        host = Vtc.startSdk();
        // the tracking config of the server shows the social buttons and gives the captcha key
        Vtc.await(() -> Util.SHOW_FB_BTN == 1 && Util.SHOW_GG_BTN == 1 && !Util.SITE_KEY.isEmpty());
    }

    @After
    public void tearDown() {
        // Both servers stop after every test, so each test starts with new ones.
        server.stop();
        googleTokens.stop();
    }

    /**
     * Registers the Facebook app's package with the shadow package manager; tests that call this
     * expect the Facebook button to lead to FacebookAppActivity.
     */
    private void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(host.getPackageManager()).installPackage(facebook);
    }

    /** A platform user new to VTC names the account in the dialog the login screen shows. */
    private void chooseName(String name) {
        // The dialog comes only after a server answer on another thread, so the test waits until
        // it is a DLInputUser and showing.
        Vtc.await(() -> ShadowDialog.getLatestDialog() instanceof DLInputUser && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R_2.id.txt_UserName)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R_2.id.btn_OK).performClick();
    }

    /** Signs in with a platform button; the same user on its second sign-in (from the register tab) gets the same account. */
    private void socialSignIns(int loginButton, int registerButton, Class<? extends Activity> platformScreen) {
        // First pass: the login tab, the platform screen returned with no interaction, then a name
        // chosen for the new account.
        Authen authen = signIn();
        Vtc.click(authen, loginButton);
        // The platform screen is built and its result handed straight back; no platform UI is
        // driven.
        Vtc.returnResult(authen, Vtc.next(authen, platformScreen));
        chooseName("socialplayer");
        Vtc.await(authen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
        assertEquals("socialplayer", SDKManager.userModel.getAccountName());

        // Clearing the stored name proves the second sign-in sets it again rather than keeping the
        // first one's value.
        SDKManager.userModel.setAccountName("");
        Authen again = signIn();
        // Second pass from the register tab; no name dialog is handled, because this platform user
        // already has an account named socialplayer.
        Vtc.click(again, R_2.id.tv_Register);
        Vtc.click(again, registerButton);
        Vtc.returnResult(again, Vtc.next(again, platformScreen));
        Vtc.await(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("socialplayer", SDKManager.userModel.getAccountName());
    }

    private Authen signIn() {
        // Vtc.next asserts the host's next started activity is Authen and builds it from that
        // intent.
        SDKManager.SignIn(host, 19998);
        return Vtc.next(host, Authen.class);
    }

    private void login(Authen authen, String name, String password) {
        // Clears earlier croutons so the text checks after this login see only messages it
        // produced.
        Crouton.cancelAllCroutons();
        Vtc.type(authen, R_2.id.txt_UserName, name);
        Vtc.type(authen, R_2.id.txt_Password, password);
        Vtc.click(authen, R_2.id.btn_Login);
    }

    @Test
    public void logsInByNameAndPassword() {
        Authen authen = signIn();

        // An empty password is rejected on the screen with no request, so the error is checked at
        // once without await.
        login(authen, "player1", "");
        assertTrue(Vtc.texts(authen).contains(authen.getString(R_2.string.sdk_login_error_user_or_pass)));

        login(authen, "player1", "wrong1");
        // A wrong password needs the server's answer, hence the await; the screen must stay open
        // afterwards.
        Vtc.await(() -> Vtc.texts(authen).contains(authen.getString(R_2.string.sdk_popup_login_fail_2)));
        assertFalse(authen.isFinishing());

        login(authen, "player1", "secret1");
        Vtc.await(authen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
        assertEquals("player1", SDKManager.userModel.getAccountName());
        // The stored account id must equal the server's numeric id as decimal text.
        assertEquals(String.valueOf(server.account("player1").id), SDKManager.userModel.getAccountId());
    }
    @Test
    public void logsInWithTheOneTimeCode() {
        // From now on the server asks this account for a one-time code after the correct password.
        server.account("player1").otpRequired = true;
        Authen authen = signIn();
        login(authen, "player1", "secret1");
        // The OTP screen is started once the server answers; idle then runs any queued work before
        // the fail-message check.
        Vtc.await(() -> shadowOf(authen).peekNextStartedActivity() != null);
        Vtc.idle();
        // Being asked for a code must not show the failed-login message.
        assertFalse(Vtc.texts(authen).contains(authen.getString(R_2.string.sdk_popup_login_fail_2)));

        LoginOtpNew otp = Vtc.next(authen, LoginOtpNew.class);
        Vtc.type(otp, R_2.id.txt_Otp, server.otpFor("player1"));
        Vtc.click(otp, R_2.id.btn_Confirm);
        Vtc.await(otp::isFinishing);
        // Authen finishes only after the OTP screen's result is handed back to it.
        Vtc.returnResult(authen, otp);

        assertTrue(authen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
        assertEquals("player1", SDKManager.userModel.getAccountName());
    }

    @Test
    public void cancelledScreensReportNothing() {
        Authen authen = signIn();
        // Back on ChangePassword returns to Authen without the success message.
        Vtc.click(authen, R_2.id.tv_Change_Password);
        ChangePassword change = Vtc.next(authen, ChangePassword.class);
        Vtc.click(change, R_2.id.btn_Back);
        Vtc.returnResult(authen, change);
        assertFalse(Vtc.texts(authen).contains(authen.getString(R_2.string.sdk_popup_change_pass_success)));

        // The OTP screen is also left with Back; Authen stays open because nobody signed in.
        server.account("player1").otpRequired = true;
        login(authen, "player1", "secret1");
        Vtc.await(() -> shadowOf(authen).peekNextStartedActivity() != null);
        LoginOtpNew otp = Vtc.next(authen, LoginOtpNew.class);
        Vtc.click(otp, R_2.id.btn_Back);
        Vtc.returnResult(authen, otp);
        assertFalse(authen.isFinishing());
    }

    @Test
    public void changesAndResetsThePassword() {
        Authen authen = signIn();
        Vtc.click(authen, R_2.id.tv_Change_Password);
        ChangePassword change = Vtc.next(authen, ChangePassword.class);
        Vtc.type(change, R_2.id.txt_UserName, "player1");
        Vtc.type(change, R_2.id.txt_Old_Password, "secret1");
        Vtc.type(change, R_2.id.txt_New_Password, "secret2");
        Vtc.type(change, R_2.id.txt_Confirm_Password, "secret2");
        Vtc.click(change, R_2.id.btn_Confirm);
        Vtc.await(change::isFinishing);
        Vtc.returnResult(authen, change);
        // The success message appears on Authen only after ChangePassword's result reaches it.
        assertTrue(Vtc.texts(authen).contains(authen.getString(R_2.string.sdk_popup_change_pass_success)));
        // Cleared so the success crouton does not linger into later text checks.
        Crouton.cancelAllCroutons();

        Vtc.click(authen, R_2.id.tv_ResetPassword);
        ResetPassword reset = Vtc.next(authen, ResetPassword.class);
        Vtc.type(reset, R_2.id.txt_UserName, "player1");
        Vtc.click(reset, R_2.id.btn_Get_Otp);
        // Waits for the OTP message before reading the code the server issued for player1.
        Vtc.await(() -> Vtc.texts(reset).contains(reset.getString(R_2.string.sdk_otp_message)));
        Vtc.type(reset, R_2.id.txt_Otp, server.otpFor("player1"));
        Vtc.type(reset, R_2.id.txt_New_Password, "secret3");
        Vtc.click(reset, R_2.id.btn_Confirm);
        Vtc.await(reset::isFinishing);
        Vtc.returnResult(authen, reset);

        // secret3 working proves the reset replaced secret2, the password set by the change above.
        login(authen, "player1", "secret3");
        Vtc.await(authen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
    }

    @Test
    public void registersByNameAndIsSignedIn() {
        Authen authen = signIn();
        // The register tab's login link goes back to the login tab; the screen stays.
        Vtc.click(authen, R_2.id.tv_Register);
        Vtc.click(authen, R_2.id.tv_login);
        assertFalse(authen.isFinishing());
        Vtc.click(authen, R_2.id.tv_Register);
        Vtc.type(authen, R_2.id.txt_Register_UserName, "newplayer");
        Vtc.type(authen, R_2.id.txt_Register_Password, "secret1");
        Vtc.type(authen, R_2.id.txt_Register_Confirm_Password, "secret1");
        Vtc.click(authen, R_2.id.btn_Register);
        Vtc.await(authen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
        assertEquals("newplayer", SDKManager.userModel.getAccountName());
        // The account must also exist on the server, not only in the SDK.
        assertTrue(server.account("newplayer") != null);
    }

    @Test
    public void registersByPhoneOnTheRegisterTab() {
        Authen authen = signIn();
        Vtc.click(authen, R_2.id.tv_Register);
        // A phone number as the name sends registration through ActiveOtp, while a plain name
        // finishes at once.
        Vtc.type(authen, R_2.id.txt_Register_UserName, "0912345678");
        Vtc.type(authen, R_2.id.txt_Register_Password, "secret1");
        Vtc.type(authen, R_2.id.txt_Register_Confirm_Password, "secret1");
        Vtc.click(authen, R_2.id.btn_Register);
        Vtc.await(() -> shadowOf(authen).peekNextStartedActivity() != null);

        ActiveOtp otp = Vtc.next(authen, ActiveOtp.class);
        Vtc.type(otp, R_2.id.txt_Otp, server.otpFor("0912345678"));
        Vtc.click(otp, R_2.id.btn_Confirm);
        Vtc.await(otp::isFinishing);
        Vtc.returnResult(authen, otp);
        // Authen finishes only once ActiveOtp's result has been handed back.
        assertTrue(authen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
        assertEquals("0912345678", SDKManager.userModel.getAccountName());
    }

    @Test
    public void facebookUserSignsInFromBothTabs() {
        installFacebook();
        // The ids differ: btn_LoginFacebook is on the login tab and btn_Login_Facebook on the
        // register tab.
        socialSignIns(R_2.id.btn_LoginFacebook, R_2.id.btn_Login_Facebook, FacebookAppActivity.class);
    }

    @Test
    public void googleUserSignsInFromBothTabs() {
        // Puts a Google account on the device's AccountManager for the Google sign-in to use.
        shadowOf(AccountManager.get(host)).addAccount(new Account("player@gmail.com", "com.google"));
        socialSignIns(R_2.id.btn_LoginGoogle, R_2.id.btn_Login_Google, SignInActivity.class);
    }

    @Test
    public void socialSignUpInRegisterNewEndsTheLogin() {
        installFacebook();
        Authen authen = signIn();
        Vtc.click(authen, R_2.id.tv_ResetPassword);
        ResetPassword reset = Vtc.next(authen, ResetPassword.class);
        // ResetPassword's register link finishes it; once that result reaches Authen, Authen
        // starts RegisterNew.
        Vtc.click(reset, R_2.id.tv_Register);
        Vtc.returnResult(authen, reset);
        RegisterNew register = Vtc.next(authen, RegisterNew.class);
        Vtc.click(register, R_2.id.btn_LoginFacebook);
        // A platform sign-up inside RegisterNew finishes it, and handing its result back makes
        // Authen finish with RESULT_OK too.
        Vtc.returnResult(register, Vtc.next(register, FacebookAppActivity.class));
        chooseName("fbplayer");
        Vtc.await(register::isFinishing);
        Vtc.returnResult(authen, register);

        assertTrue(authen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authen).getResultCode());
        assertEquals("fbplayer", SDKManager.userModel.getAccountName());
    }

    @Test
    public void switchesTheLanguage() {
        Authen authen = signIn();
        Spinner languages = (Spinner) authen.findViewById(R_2.id.spLanguage);
        Button login = (Button) authen.findViewById(R_2.id.btn_Login);

        // Item 0 gives the Vietnamese button text and item 1 the English one, as the assertions
        // check.
        languages.setSelection(0);
        // idle lets the selection listener run before the text is read.
        Vtc.idle();
        assertEquals("Đăng nhập", login.getText().toString());
        assertFalse(LanguageUtil.checkEnglish(authen));

        languages.setSelection(1);
        Vtc.idle();
        assertEquals("Log in", login.getText().toString());
    }
}

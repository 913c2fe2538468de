/*
 * Tests of the overseas account flows driven as the game drives them: LoginFunc starts logins and
 * logouts, S6DeviceLib opens the user center, U8User switches accounts, and each test taps through
 * the SDK's dialogs with the helpers here. Results are read from the natives recorded by
 * ShadowS6JNILib, from SharedPrefsUtil's saved values, from toasts and from the account server's
 * record of each account. The server is started once and shared, so account names come from a
 * class-wide counter. Each test begins with cleared SDK singletons, an empty recorder and a new
 * COSActivity, and the login helpers must run first in a test because they wait for a login count
 * of one.
 */
package com.u8.sdk;

import static com.nd.heslg.GameStart.toast;
import static com.nd.heslg.GameStart.top;
import static com.nd.heslg.GameStart.waitFor;
import static com.nd.heslg.GameStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.GuestShowUserInfoDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.config.UrlConfig;
import com.nd.overseas.standin.AccountServer;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.SharedPrefsUtil;
import com.mirorex.sdk.jni.S6DeviceLib;
import com.mirorex.sdk.u8.LoginFunc;
import com.nd.heslg.COSActivity;
import com.nd.heslg.GameStart;
import com.u8.sdk.plugin.U8User;

import engine.ShadowS6JNILib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The overseas account jobs from the program's start: the game Activity (COSActivity -> S6SDK ->
 * U8SDK.init) builds the user plug-in (NDHWUser -> NDHWSDK -> NdOverseasSdk), then the game calls
 * LoginFunc / S6DeviceLib / U8User; the account server is the stand-in on 127.0.0.1, the game's
 * natives are recorded by ShadowS6JNILib.
 */
@RunWith(RobolectricTestRunner.class)
public class NDHWSDKTest {
    /**
     * The base URL is static, so every SDK request in the class reaches this one server.
     */
    static AccountServer server;
    /**
     * Class-wide, so names stay unique on the shared server: "player1"/"secret1", then
     * "player2"/"secret2".
     */
    static int accounts;
    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountServer.start(0);
        UrlConfig.baseUrl = server.getUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The SDK's singletons outlive a test in the same sandbox.
        SdkCore.getInstance().setUserInfo(null);
        // The recorder is reset too, so "login" counts start at zero for each test.
        SdkCore.getInstance().setSessionId(null);
        ShadowS6JNILib.reset();
        activity = Robolectric.buildActivity(COSActivity.class).setup().get();
    }

    @After
    public void settle() throws Exception {
        // Run after every test, whatever state the test left the SDK in.
        GameStart.settleSdk();
    }

    static List<ShadowS6JNILib.Call> game(String method) {
        return ShadowS6JNILib.getCalls(method);
    }

    /**
     * The game's login native receives a JSON string as its first argument; the account's uin is
     * read from it.
     */
    static String uinOf(ShadowS6JNILib.Call login) throws Exception {
        return new JSONObject((String) login.args.get(0)).getString("uin");
    }

    /**
     * Acts on whatever dialog top() returns at the time of the call, so the preceding wait must
     * already have brought the right dialog up.
     */
    static void click(int id) {
        top().findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Creates the account on the server only; nothing is saved on the device.
     */
    static AccountServer.Account newAccount() {
        accounts++;
        return server.addAccount("player" + accounts, "secret" + accounts);
    }

    /** Logs in with the saved token of a new account. */
    AccountServer.Account autoLogin() throws Exception {
        // Same as the method below, for a fresh account.
        return autoLogin(newAccount());
    }

    /**
     * The token is set on the server's account and saved on the device along with the user name,
     * so the login goes through with no dialog. The wait asks for exactly one login, so this must
     * be the test's first login.
     */
    AccountServer.Account autoLogin(AccountServer.Account account) throws Exception {
        account.autoToken = "token-" + account.userName;
        SharedPrefsUtil.saveUserName(activity, account.userName);
        SharedPrefsUtil.saveAutoToken(activity, account.autoToken);
        LoginFunc.login(LoginFunc.LOGIN_ND);
        waitUntil(() -> game("login").size() == 1);
        return account;
    }

    /** In the login screens: the account link, name and password, then confirm the change. */
    static void loginWithPassword(String userName, String password) throws Exception {
        // Goes from the third-party login screen to the account login, enters the credentials, and
        // confirms in both the login dialog and the ConfirmDialog that follows; it does not wait
        // for the game's login.
        waitUntil(() -> top() instanceof ThirdLoginDialog
                && top().findViewById(Res.id.nd_user_login).getVisibility() == android.view.View.VISIBLE);
        click(Res.id.nd_user_login);
        waitFor(LoginDialog.class);
        type(Res.id.nd_et_username, userName);
        type(Res.id.nd_et_pwd, password);
        click(Res.id.nd_tv_confirm_btn_confirm);
        waitFor(ConfirmDialog.class);
        click(Res.id.nd_tv_confirm_btn_confirm);
    }

    @Test
    public void sessionInitExchangesTheKeyAndGetsASession() throws Exception {
        // A session id that is neither null nor empty is what the session init leaves.
        waitUntil(() -> SdkCore.getInstance().getSessionId() != null && !SdkCore.getInstance().getSessionId().isEmpty());
        // The first session init learnt the server's public key (reply 1002) and kept it.
        assertNotNull(SharedPrefsUtil.getPubKeyModel(activity));
    }

    @Test
    public void autoLoginWithTheSavedTokenReachesTheGameAndOutlivesTheLateSessionInit() throws Exception {
        // The uin passed to the game and the token kept on the device both come from this account.
        AccountServer.Account account = autoLogin();
        assertEquals(account.uin, uinOf(game("login").get(0)));
        assertEquals(account.autoToken, SharedPrefsUtil.getAutoToken(activity));

        // The SDK's own session init, due 500 ms after init, does not end the login.
        for (int i = 0; i < 15; i++) {
            // Fifteen rounds of 100 ms of looper time make 1.5 s, past the 500 ms delay; the short
            // sleeps give work off the main thread time to post back.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(SdkCore.getInstance().isLoggedIn());
    }

    @Test
    public void passwordLoginReachesTheGame() throws Exception {
        AccountServer.Account account = newAccount();
        LoginFunc.login(LoginFunc.LOGIN_ND);
        loginWithPassword(account.userName, account.password);
        waitUntil(() -> game("login").size() == 1);
        assertEquals(account.uin, uinOf(game("login").get(0)));
        // A password login saves the name it used.
        assertEquals(account.userName, SharedPrefsUtil.getUserName(activity));
    }

    @Test
    public void guestLoginShowsTheAccountAndSavesItToTheAlbum() throws Exception {
        LoginFunc.login(LoginFunc.LOGIN_ND);
        waitUntil(() -> top() instanceof ThirdLoginDialog
                && ((GridView) top().findViewById(Res.id.nd_gv_third_login_list)).getAdapter() != null);
        GridView grid = (GridView) top().findViewById(Res.id.nd_gv_third_login_list);
        int guest = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LoginParams entry = (LoginParams) grid.getAdapter().getItem(i);
            // The guest entry is the one with neither a platform nor a callback; if several match,
            // the last one is taken.
            if (entry.getPlatform() == null && entry.getCallback() == null) {
                guest = i;
            }
        }
        grid.performItemClick(null, guest, guest);

        // The user info is read only after the AlertDialog is up.
        waitFor(AlertDialog.class);
        AccountServer.Account account = server.getAccount(SdkCore.getInstance().getUserInfo().getUserName());
        assertTrue(account.guest);
        String shown = null;
        // The account details are looked for among all shown dialogs rather than on top, because
        // another dialog may be above them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GuestShowUserInfoDialog) {
                shown = text(dialog, Res.id.nd_tv_confirm_content);
            }
        }
        // The shown text is the failure message, so a failed check prints what was displayed.
        assertTrue(shown, shown.contains(account.userName) && shown.contains(account.password));

        click(Res.id.nd_tv_confirm_btn_confirm);
        // Confirming saves exactly one image to the app's Pictures directory.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // A guest without an e-mail is asked to bind one; "later" ends the login.
        waitFor(ConfirmDialog.class);
        click(Res.id.nd_tv_confirm_btn_cancel);
        // The uin comes from the guest account the server created.
        waitUntil(() -> game("login").size() == 1);
        assertEquals(account.uin, uinOf(game("login").get(0)));
    }

    @Test
    public void switchAccountAfterAPasswordLoginReachesTheGameAsASwitch() throws Exception {
        AccountServer.Account first = newAccount();
        AccountServer.Account second = newAccount();
        LoginFunc.login(LoginFunc.LOGIN_ND);
        loginWithPassword(first.userName, first.password);
        // The first login must reach the game before switching, so its count is one.
        waitUntil(() -> game("login").size() == 1);

        // The login screen hidden under the password login is not reused with its old listener.
        U8User.getInstance().switchLogin();
        loginWithPassword(second.userName, second.password);
        waitUntil(() -> game("login").size() == 2);
        // One switch makes one logout callback, one switch callback and a second login, which
        // carries the second account's uin.
        assertEquals(1, game("onCenterLogout").size());
        assertEquals(1, game("onSwitchAccount").size());
        assertEquals(second.uin, uinOf(game("login").get(1)));
    }

    @Test
    public void logoutForgetsTheUserAndTheToken() throws Exception {
        autoLogin();
        LoginFunc.logout(0);
        assertEquals(1, game("onCenterLogout").size());
        assertFalse(SdkCore.getInstance().isLoggedIn());
        // Logout clears the saved token to an empty string.
        assertEquals("", SharedPrefsUtil.getAutoToken(activity));
    }

    @Test
    public void anExpiredSessionLogsTheUserOutOfTheGame() throws Exception {
        autoLogin();
        S6DeviceLib.openUserCenter();
        waitFor(UserCenterDialog.class);
        click(Res.id.nd_uc_layout_bind_email_info);
        waitFor(BindEmailDialog.class);
        type(Res.id.nd_et_bind_mail, "expired@mail.test");
        // A session the server no longer knows.
        SdkCore.getInstance().getUserInfo().setSessionId("expired");
        click(Res.id.nd_btn_send_mail_verify_code);
        // The refused request reaches the game as onCenterLogout and the SDK drops the login.
        waitUntil(() -> game("onCenterLogout").size() == 1);
        assertFalse(SdkCore.getInstance().isLoggedIn());
    }

    @Test
    public void userCenterShowsTheBoundPlatformAndBindsAnEmailWithTheMailedCode() throws Exception {
        AccountServer.Account account = newAccount();
        // A Facebook binding stored on the server before the login; its name is then shown as the
        // user name and as a nickname in the platform grid.
        account.platforms.put(Platform.FACEBOOK.getCode(), "fb-" + account.userName);
        autoLogin(account);
        S6DeviceLib.openUserCenter();
        waitFor(UserCenterDialog.class);
        assertEquals("fb-" + account.userName, text(top(), Res.id.nd_uc_tv_username));
        GridView platforms = (GridView) top().findViewById(Res.id.nd_uc_gv_third_platform);
        // The platform list fills after the dialog is shown, so it is awaited.
        waitUntil(() -> platforms.getAdapter() != null && platforms.getAdapter().getCount() > 0);
        boolean shown = false;
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            // Each item view is built from the adapter to read its nickname.
            android.view.View item = platforms.getAdapter().getView(i, null, platforms);
            shown |= ("fb-" + account.userName).equals(((TextView) item.findViewById(Res.id.nd_tv_third_platform_nick)).getText().toString());
        }
        assertTrue(shown);

        click(Res.id.nd_uc_layout_bind_email_info);
        waitFor(BindEmailDialog.class);
        String email = account.userName + "@mail.test";
        type(Res.id.nd_et_bind_mail, email);
        click(Res.id.nd_btn_send_mail_verify_code);
        // The code must be on the server and the send button disabled before the toast is checked.
        waitUntil(() -> server.getMailedCode(email) != null && !top().findViewById(Res.id.nd_btn_send_mail_verify_code).isEnabled());
        assertEquals("Code sent.", toast());

        click(Res.id.nd_tv_show_agreement);
        waitFor(AgreementDialog.class);
        assertTrue(text(top(), Res.id.nd_tv_agreement_content).contains("User Agreement"));
        click(Res.id.nd_iv_dialog_close);
        // Closing the agreement brings back the bind dialog.
        waitFor(BindEmailDialog.class);

        // The code the server mailed for this address.
        type(Res.id.nd_et_mail_verify_code, server.getMailedCode(email));
        ((CheckBox) top().findViewById(Res.id.nd_cb_agreement)).setChecked(true);
        click(Res.id.nd_btn_bind_mail);
        waitFor(UserCenterDialog.class);
        // The server's record shows the binding, and the user center shows the new address.
        assertEquals(email, account.email);
        assertEquals("E-mail bound.", toast());
        assertEquals(email, text(top(), Res.id.nd_uc_tv_email));

        // Closing the user center is no account switch.
        click(Res.id.nd_uc_btn_confirm);
        assertEquals(0, game("onSwitchAccount").size());
    }

    @Test
    public void switchFromTheUserCenterReachesTheGameAsASwitch() throws Exception {
        autoLogin();
        AccountServer.Account other = newAccount();
        S6DeviceLib.openUserCenter();
        waitFor(UserCenterDialog.class);
        click(Res.id.nd_uc_tv_switch_account);
        loginWithPassword(other.userName, other.password);
        waitUntil(() -> game("onSwitchAccount").size() == 1);
        // The login at index 1 is the switch, since the auto-login was index 0.
        assertEquals(other.uin, uinOf(game("login").get(1)));
    }

    @Test
    public void theLoginScreenMovesToARecreatedGameActivity() throws Exception {
        LoginFunc.login(LoginFunc.LOGIN_ND);
        waitFor(ThirdLoginDialog.class);
        BaseDialog old = top();
        // A second Activity, then a second login call, stands for the game recreating its
        // Activity.
        Activity recreated = Robolectric.buildActivity(COSActivity.class).setup().get();
        LoginFunc.login(LoginFunc.LOGIN_ND);
        waitFor(ThirdLoginDialog.class);
        // The new login screen belongs to the recreated Activity, and the old one is no longer
        // showing.
        assertTrue(top() != old && top().getActivityContext() == recreated);
        assertFalse(old.isShowing());
    }

    @Test
    public void wrongPasswordAndEmptyEmailAreAnsweredWithTheirMessages() throws Exception {
        AccountServer.Account account = newAccount();
        LoginFunc.login(LoginFunc.LOGIN_ND);
        loginWithPassword(account.userName, "wrong");
        // Waits for the failure toast; the password field is cleared and no login reaches the
        // game.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong user name or password.", toast());
        assertEquals("", ((EditText) top().findViewById(Res.id.nd_et_pwd)).getText().toString());
        assertTrue(game("login").isEmpty());

        // The login dialog is still on top, so the right password is entered there and confirmed
        // again.
        type(Res.id.nd_et_pwd, account.password);
        click(Res.id.nd_tv_confirm_btn_confirm);
        waitFor(ConfirmDialog.class);
        click(Res.id.nd_tv_confirm_btn_confirm);
        waitUntil(() -> game("login").size() == 1);
        S6DeviceLib.openUserCenter();
        waitFor(UserCenterDialog.class);
        click(Res.id.nd_uc_layout_bind_email_info);
        waitFor(BindEmailDialog.class);
        click(Res.id.nd_btn_send_mail_verify_code);
        // Checked right after the click with no wait, so the empty address is answered during the
        // click itself.
        assertEquals("Please enter your e-mail address.", toast());
    }
}

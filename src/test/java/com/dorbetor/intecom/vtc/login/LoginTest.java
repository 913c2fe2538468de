/*
 * Robolectric tests of the Login screen that SDKManager.changeAccount starts on the host activity,
 * run against a local VtcServer. setUp clears Util's social-button and captcha settings, starts
 * the SDK and waits until the server's config sets them again, so each test knows the config was
 * fetched. Each test then builds Login from the host's started intent, drives it by typing and
 * clicking, and checks the account name left in SDKManager.userModel.
 */
package com.dorbetor.intecom.vtc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.Vtc;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.login.password.RegisterPassword;
import com.dorbetor.intecom.vtc.login.password.TermUse;
import com.dorbetor.intecom.vtc.tracking.SDKManager;
import com.dorbetor.intecom.vtc.util.HashUtil;
import com.dorbetor.intecom.vtc.util.Util;
import com.dorbetor.intecom.vtc.vtclogin.R_2;
import com.facebook.FacebookAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import vtcserver.VtcServer;

/** The login screen SDKManager.changeAccount opens: Facebook without a VTC account, phone registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Made again for every test; accounts are added only by the tests that need them.
     */
    private VtcServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = Vtc.server();
        // Util's fields are static and keep the previous test's values; without clearing them, the
        // wait below could pass before this run's config arrives.
        Util.SHOW_FB_BTN = 0;
        Util.SITE_KEY = "";
        host = Vtc.startSdk();
        // the tracking config of the server shows the social buttons and gives the captcha key
        Vtc.await(() -> Util.SHOW_FB_BTN == 1 && !Util.SITE_KEY.isEmpty());
        // 5 is passed as given; each test picks up the started Login with Vtc.next.
        SDKManager.changeAccount(host, 5);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facebookUserWithoutVtcAccountChoosesAName() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Installed before Login is built, so the app is present from the screen's start.
        shadowOf(host.getPackageManager()).installPackage(facebook);
        Login login = Vtc.next(host, Login.class);

        Vtc.click(login, R_2.id.btn_LoginFacebook);
        Vtc.returnResult(login, Vtc.next(login, FacebookAppActivity.class));
        // A Facebook user with no account gets a dialog to choose a name, shown once the server
        // has replied.
        Vtc.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R_2.id.txt_UserName)).setText("fbplayer");
        dialog.findViewById(R_2.id.btn_OK).performClick();
        Vtc.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("fbplayer", SDKManager.userModel.getAccountName());
    }

    @Test
    public void typedPasswordIsSentOverTheSavedOne() {
        server.addAccount("player1", "secret1");
        // The stored name goes with the MD5 hash of a password that differs from the server's.
        Common.getPreferenceUtil(host).setValueString(VTCString.USER_NAME, "player1");
        Common.getPreferenceUtil(host).setValueString(VTCString.PASSWORD, HashUtil.md5("oldpass"));
        Login login = Vtc.next(host, Login.class);
        // Only secret1 lets this login finish, so the typed password must be the one sent, not the
        // stored hash.
        Vtc.type(login, R_2.id.txt_Password, "secret1");
        Vtc.click(login, R_2.id.btn_Login);
        Vtc.await(login::isFinishing);
        assertEquals("player1", SDKManager.userModel.getAccountName());
    }

    @Test
    public void registersByPhoneNumberThenLogsIn() {
        Login login = Vtc.next(host, Login.class);
        Vtc.click(login, R_2.id.tv_Register);
        RegisterNew register = Vtc.next(login, RegisterNew.class);
        Vtc.type(register, R_2.id.txt_UserName, "0912345678");
        // A phone number as the name makes registration ask for an OTP through ActiveOtp.
        Vtc.click(register, R_2.id.btn_Register_Continue);
        Vtc.await(() -> shadowOf(register).peekNextStartedActivity() != null);

        ActiveOtp otp = Vtc.next(register, ActiveOtp.class);
        Vtc.type(otp, R_2.id.txt_Otp, server.otpFor("0912345678"));
        Vtc.click(otp, R_2.id.btn_Confirm);
        // The OTP result leads RegisterNew to start RegisterPassword once the server answers.
        Vtc.returnResult(register, otp);
        Vtc.await(() -> shadowOf(register).peekNextStartedActivity() != null);

        RegisterPassword password = Vtc.next(register, RegisterPassword.class);
        // Opening the terms does not tick the box, so the first register click must be refused.
        Vtc.click(password, R_2.id.tvGuide);
        Vtc.next(password, TermUse.class);
        Vtc.type(password, R_2.id.txt_Register_Password, "secret1");
        Vtc.type(password, R_2.id.txt_Confirm_Password, "secret1");
        Vtc.click(password, R_2.id.btn_Register);
        // Checked without await: the missing agreement is caught on the screen with no request.
        assertTrue(Vtc.texts(password).contains(password.getString(R_2.string.sdk_popup_empty_guide)));
        assertFalse(password.isFinishing());

        ((CheckBox) password.findViewById(R_2.id.checkbox_Guide)).setChecked(true);
        Vtc.click(password, R_2.id.btn_Register);
        Vtc.await(password::isFinishing);
        Vtc.returnResult(register, password);
        Vtc.returnResult(login, register);
        // The registered number comes back into Login's name field, so the login below needs no
        // typing.
        assertEquals("0912345678", ((EditText) login.findViewById(R_2.id.txt_UserName)).getText().toString());

        // Clears the registration croutons before the login.
        Crouton.cancelAllCroutons();
        Vtc.click(login, R_2.id.btn_Login);
        Vtc.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("0912345678", SDKManager.userModel.getAccountName());
    }
}

package com.nd.third.vtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.dorbetor.intecom.vtc.Vtc;
import com.dorbetor.intecom.vtc.login.Authen;
import com.dorbetor.intecom.vtc.vtclogin.R_2;
import com.mirorex.sdk.u8.LoginFunc;
import com.nd.heslg.COSActivity;
import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.config.UrlConfig;
import com.nd.overseas.standin.AccountServer;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;

import engine.ShadowS6JNILib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import vtcserver.VtcServer;

/**
 * VTC from the program's start: the game Activity, the account SDK's login dialog on a phone with
 * a Vietnamese SIM, VTC chosen there, the VTC sign-in, and the account SDK's third-party login.
 */
@RunWith(RobolectricTestRunner.class)
public class VtcLoginTest {

    private AccountServer accounts;
    private VtcServer vtc;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        accounts = AccountServer.start(0);
        UrlConfig.baseUrl = accounts.getUrl();
        vtc = Vtc.server();
        vtc.addAccount("player1", "secret1");
        ShadowS6JNILib.reset();
        SdkCore.getInstance().setUserInfo(null);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("45204");
        game = Robolectric.buildActivity(COSActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        DialogManager.closeAll();
        ShadowLooper.idleMainLooper();
        accounts.stop();
        vtc.stop();
    }

    /** The login dialog's VTC entry: after a second the VTC sign-in opens for a result. */
    private ShadowActivity.IntentForResult chooseVtc() {
        LoginFunc.login(LoginFunc.LOGIN_ND);
        Vtc.await(() -> DialogManager.getCurrentDialog() instanceof ThirdLoginDialog
                && ((GridView) DialogManager.getCurrentDialog().findViewById(Res.id.nd_gv_third_login_list)).getAdapter() != null);
        GridView grid = (GridView) DialogManager.getCurrentDialog().findViewById(Res.id.nd_gv_third_login_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((LoginParams) grid.getAdapter().getItem(i)).getPlatform() == Platform.VTC) {
                grid.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Authen.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void vtcLoginReachesTheGameAsTheVtcAccount() throws Exception {
        ShadowActivity.IntentForResult started = chooseVtc();
        // the VTC SDK's start checks the first install and the first open, and reports each
        Vtc.await(() -> vtc.hits().stream().filter(hit -> hit.optJSONObject("trackingModel").optString("action")
                .matches("installed|firstOpen")).count() == 2);
        Authen authen = Robolectric.buildActivity(Authen.class, started.intent).setup().get();
        Vtc.type(authen, R_2.id.txt_UserName, "player1");
        Vtc.type(authen, R_2.id.txt_Password, "secret1");
        Vtc.click(authen, R_2.id.btn_Login);
        Vtc.await(authen::isFinishing);
        shadowOf(game).receiveResult(started.intent, shadowOf(authen).getResultCode(), shadowOf(authen).getResultIntent());

        // a VTC account without an e-mail is asked to bind one; "later" ends the login
        Vtc.await(() -> DialogManager.getCurrentDialog() instanceof ConfirmDialog);
        DialogManager.getCurrentDialog().findViewById(Res.id.nd_tv_confirm_btn_cancel).performClick();
        Vtc.await(() -> ShadowS6JNILib.getCalls("login").size() == 1);
        String uin = new JSONObject((String) ShadowS6JNILib.getCalls("login").get(0).args.get(0)).getString("uin");
        // the account server got the VTC OAuth JSON: openId the VTC account id, name its name
        AccountServer.Account account = accounts.getAccount("p8_" + vtc.account("player1").id);
        assertEquals(uin, account.uin);
        assertEquals("player1", account.platforms.get(Platform.VTC.getCode()));
    }
}

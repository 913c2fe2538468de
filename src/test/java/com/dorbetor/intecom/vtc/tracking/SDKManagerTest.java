/*
 * Checks SDKManager.Signout as the game calls it. After a real login through Authen against a
 * VtcServer run in-process, signing out must clear the stored access token and account id and call
 * the game's sign-out callback once.
 */
package com.dorbetor.intecom.vtc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dorbetor.intecom.vtc.Vtc;
import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.common.VTCString;
import com.dorbetor.intecom.vtc.login.Authen;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import vtcserver.VtcServer;

/** SDKManager's entry points as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    private VtcServer server;

    @Before
    public void setUp() throws Exception {
        server = Vtc.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signOutForgetsTheLoginAndTellsTheGame() {
        server.addAccount("player1", "secret1");
        Activity host = Vtc.startSdk();
        SDKManager.SignIn(host, 19998);
        Authen authen = Vtc.next(host, Authen.class);
        Vtc.type(authen, R_2.id.txt_UserName, "player1");
        Vtc.type(authen, R_2.id.txt_Password, "secret1");
        Vtc.click(authen, R_2.id.btn_Login);
        Vtc.await(authen::isFinishing);
        // A non-empty token proves the login stored one, so the empty values after Signout come
        // from the sign-out itself.
        assertFalse(Common.getPreferenceUtil(host).getValueString(VTCString.ACCESS_TOKEN).isEmpty());

        AtomicInteger signOuts = new AtomicInteger();
        // Registered after login, so the count holds only calls made by Signout.
        SDKManager.setOnSignOutCallBack(signOuts::incrementAndGet);
        SDKManager.Signout();

        assertEquals("", Common.getPreferenceUtil(host).getValueString(VTCString.ACCESS_TOKEN));
        assertEquals("", Common.getPreferenceUtil(host).getValueString(VTCString.ACCOUNT_ID));
        assertEquals(1, signOuts.get());
    }
}

/*
 * Handles the password-login form. onComplete checks the user name and password, then asks for
 * confirmation in a dialog before logging in. While the request runs, loading is shown and login
 * disabled. On success it hands off to SdkCore's bind-policy check with the caller's listener and
 * closes the view; on error it shows a toast and clears the password. In both cases loading is
 * hidden and login enabled again.
 */
package com.nd.overseas.mvp.login;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.contract.BaseCallback;
import com.nd.overseas.mvp.contract.CompleteListener;
import com.nd.overseas.mvp.view.contract.PasswordLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestApi;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

public class LoginPresenter implements CompleteListener {
    private PasswordLoginView view;
    private NdCallbackListener<NdUserInfo> callback;
    /**
     * Holds the elapsedRealtime of the last empty-password toast, used to throttle that toast.
     */
    private long lastToastTime;

    public LoginPresenter(PasswordLoginView loginView, NdCallbackListener<NdUserInfo> loginCallback) {
        view = loginView;
        callback = loginCallback;

        lastToastTime = 0;
    }

    @Override
    public void onComplete() {
        String userName = view.getUserName();
        String password = view.getPassword();
        // A name made only of whitespace counts as empty, but the untrimmed name is what gets
        // sent. Passwords are not trimmed.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
            view.getUserNameEt().requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            // Repeat taps within 3 seconds skip the toast but still move focus to the password
            // field. Example: toast at 10000 ms, tap at 12500 ms, the gap is 2500, so no toast.
            if (SystemClock.elapsedRealtime() - lastToastTime > 3000) {
                NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            view.getPasswordEt().requestFocus();
        } else {
            confirmAccountChange(userName, password);
        }
    }

    private void login(final String userName, String password) {
        view.showLoading();
        view.setLoginEnable(false);
        RequestApi.requestLogin(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                if (code == 0) {
                    SdkCore.getInstance().getUserInfo();
                    // The caller's listener is passed to checkBindPolicy, so the login result
                    // reaches it from there, not from this presenter.
                    SdkCore.getInstance().checkBindPolicy(view.getActivityContext(), callback);
                    view.closeDialog();
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                    view.clearPassword();
                }
                view.hideLoading();
                view.setLoginEnable(true);
            }
        }, userName, password, false);
    }

    /**
     * 确定账号修改过后再登录的提示
     */
    private void confirmAccountChange(final String userName, final String password) {
        // A title id of 0 means no title. login runs only from onStart, and onStop leaves the form
        // untouched.
        DialogManager.showConfirmDialog(view.getActivityContext(), 0,
                Res.string.nd_change_login_account_content,
                Res.string.nd_alert_default_cancel_tip,
                Res.string.nd_alert_default_confirm_tip,
                new BaseCallback() {
                    @Override
                    public void onStart() {
                        login(userName, password);
                    }

                    @Override
                    public void onStop() {
                        //do nothing
                    }
                });
    }

}

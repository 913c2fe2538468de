/*
 * Drives an email-binding dialog. It validates input and requests a verification code, which
 * starts a 60-step resend countdown. It then submits the bind and polls user-center info until the
 * poll succeeds or has failed three times. All feedback goes through the EmailBindView and toasts.
 * On success the view is closed and the caller's listener receives code 0 with the current user
 * info. The countdown timer lasts as long as the presenter and is stopped only in onDialogClosed.
 */
package com.nd.overseas.mvp.login;

import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.contract.EmailBindView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestApi;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.RepeatTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class BindEmailPresenter implements com.nd.overseas.mvp.contract.BindEmailPresenter {
    private EmailBindView view;
    /**
     * Only the successful status check calls this listener; every failure path here shows a toast
     * and never reports back.
     */
    private NdCallbackListener<NdUserInfo> callback;

    private RepeatTimer countDownHelper;

    public BindEmailPresenter(EmailBindView emailBindView, NdCallbackListener<NdUserInfo> ndCallbackListener) {
        view = emailBindView;
        callback = ndCallbackListener;

        countDownHelper = new RepeatTimer();
    }

    @Override
    public void sendVerifyCode(String email) {
        if (isEmailInvalid(email)) {
            return;
        }
        view.showLoading();
        view.clearVerifyInput();
        RequestApi.requestMailCheck(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int state, Void data) {
                view.hideLoading();
                // State 0 means the code was sent. Only then does the countdown start, so after a
                // failed request the send button stays as it was.
                if (state == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                    startCountDown();
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                }
            }
        }, email);
    }

    private void startCountDown() {
        // The button is disabled and labelled with the full 60 right away, before the timer
        // reports any tick.
        String timerText = view.getActivityContext().getString(Res.string.nd_timer_count_down, 60);
        view.switchSendVerifyButtonState(false);
        view.setSendVerifyButtonText(timerText);
        countDownHelper.schedule(1000, 1000, 60, new RepeatTimer.TimerListener() {
            @Override
            public void onTick(int times) {
                // The remaining count is 60 minus the tick count passed in, so times 1 shows 59
                // and times 60 shows 0.
                String timerText = view.getActivityContext().getString(Res.string.nd_timer_count_down, 60 - times);
                view.setSendVerifyButtonText(timerText);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and its normal label
                // restored, so a new code can be requested.
                view.switchSendVerifyButtonState(true);
                String buttonText = view.getActivityContext().getString(Res.string.nd_btn_send_verify_code);
                view.setSendVerifyButtonText(buttonText);
            }
        });
    }

    @Override
    public void bindEmail(String email, String verifyCode) {
        if (isEmailInvalid(email)) {
            return;
        }
        if (isVerifyCodeInvalid(verifyCode)) {
            return;
        }
        if (!view.isAgreementChecked()) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_agreement_not_checked);
            return;
        }
        view.showLoading();
        view.switchBindEmailButtonState(false);
        RequestApi.requestBindEmail(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int state, Void data) {
                // A successful bind is not reported directly; it is first confirmed by refreshing
                // user-center info.
                if (state == 0) {
                    checkBindStatus();
                } else {
                    view.hideLoading();
                    view.switchBindEmailButtonState(true);
                    // After a failed bind the code field is cleared, so the user must enter the
                    // code again.
                    view.clearVerifyInput();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_email);
                }
            }
        }, email, verifyCode);

    }

    /**
     * On failure it re-requests user-center info with the same listener object, so retryCount
     * carries across attempts. Failures 1 and 2 retry, failure 3 stops with a toast, so there are
     * at most three requests in all.
     */
    private void checkBindStatus() {
        RequestApi.requestUserCenterInfo(view.getActivityContext(), new NdCallbackListener<Void>() {
            // This counter lives on the anonymous listener, not on the presenter, so each
            // checkBindStatus call starts again from 0.
            private int retryCount = 0;

            @Override
            public void callback(int state, Void data) {
                if (state == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_mail);
                    view.closeDialog();
                    callback.callback(0, SdkCore.getInstance().getUserInfo());
                } else {
                    retryCount++;
                    if (retryCount >= 3) {
                        view.hideLoading();
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    } else {
                        RequestApi.requestUserCenterInfo(view.getActivityContext(), this);
                    }
                }
            }
        });
    }

    /**
     * Returns true when the email is invalid, and as a side effect highlights the email field and
     * shows a toast. Empty is tested before format, so an empty address gets the empty message.
     */
    private boolean isEmailInvalid(String email) {
        boolean result = false;
        if (TextUtils.isEmpty(email)) {
            view.emailInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_mail_empty);
            result = true;
        } else if (!SdkUtil.checkEmailFormat(email)) {
            view.emailInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_mail_format_invalid);
            result = true;
        }
        return result;
    }

    /**
     * Follows the same pattern as isEmailInvalid for the code; the format rule comes from
     * SdkUtil.checkEmailVerifyCode.
     */
    private boolean isVerifyCodeInvalid(String verifyCode) {
        boolean result = false;
        if (TextUtils.isEmpty(verifyCode)) {
            view.verifyInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_empty);
            result = true;
        } else if (!SdkUtil.checkEmailVerifyCode(verifyCode)) {
            view.verifyInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_format_invalid);
            result = true;
        }
        return result;
    }

    @Override
    public void showAgreement() {
        // Calls hide on the bind view rather than closing it before the agreement dialog opens.
        view.hide();
        String agreementUrl = SdkCore.getInstance().getDeviceInfo().agreementUrl;
        // If no agreement URL is configured, it falls back to the built-in AgreementDialog.
        if (TextUtils.isEmpty(agreementUrl)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            Locale locale = Locale.getDefault();
            // Example: agreementUrl "U" with the en_US locale gives "U?language=en-us"; the
            // country code is lowercased.
            String url = String.format("%1$s?language=%2$s-%3$s", agreementUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
            DialogManager.showDialogWithArgs(WebAgreementDialog.class,
                    view.getActivityContext(),
                    new Class[]{String.class}, new Object[]{url});
        }
    }

    @Override
    public void onDialogClosed() {
        // Stops the countdown so its tick callbacks no longer update a closed view.
        countDownHelper.stopTimer();
    }
}

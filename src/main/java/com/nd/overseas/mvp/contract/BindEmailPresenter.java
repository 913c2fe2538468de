/*
 * Actions an email-binding view forwards: request a code, bind, close, show terms.
 */
package com.nd.overseas.mvp.contract;

public interface BindEmailPresenter {

    void sendVerifyCode(String emailContent);

    void bindEmail(String emailContent, String verifyCode);

    void onDialogClosed();

    void showAgreement();
}

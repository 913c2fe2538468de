/*
 * Dialog with an email field, a verification-code field, an agreement checkbox and send and bind
 * buttons. Clicks pass the raw field text to a presenter created in onCreate, which receives this
 * dialog as its EmailBindView along with the caller's listener. The presenter calls back to enable
 * buttons, relabel the send button, clear the code field and flag a field. Flagging sets a field's
 * underline with setInputBaseLine(false). The text watchers set it back to true once the text
 * before an edit is empty or passes the format check.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.overseas.mvp.contract.BindEmailPresenter;
import com.nd.overseas.mvp.view.contract.EmailBindView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.InputBackgroundUtil;
import com.nd.overseas.util.SdkUtil;

public class BindEmailDialog extends BaseDialog
        implements View.OnClickListener, EmailBindView {
    private EditText etVerifyCode, etEmailAddress;
    private Button btnSendVerify;
    private Button btnBindMail;
    private CheckBox cbAgreement;

    private BindEmailPresenter mPresenter;
    private NdCallbackListener<NdUserInfo> listener;

    public BindEmailDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_bind_mail);
        // The presenter exists only from onCreate on; closeDialog and the click handler both use
        // it.
        mPresenter = new com.nd.overseas.mvp.login.BindEmailPresenter(this, listener);
        cbAgreement = findViewById(Res.id.nd_cb_agreement);
        initEditTexts();
        initButtons();

        // The agreement link shares onClick with the two buttons and is told apart by view id.
        findViewById(Res.id.nd_tv_show_agreement).setOnClickListener(this);
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_bind_email_title;
    }

    private void initEditTexts() {
        etEmailAddress = findViewById(Res.id.nd_et_bind_mail);
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().length() > 0) {
                    boolean result = SdkUtil.checkEmailFormat(s.toString());
                    if (result) {
                        InputBackgroundUtil.setInputBaseLine(etEmailAddress, true);
                    }
                } else {
                    InputBackgroundUtil.setInputBaseLine(etEmailAddress, true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVerifyCode = findViewById(Res.id.nd_et_mail_verify_code);
        // Same rule for the code field, using checkEmailVerifyCode on the pre-edit text.
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().length() > 0) {
                    boolean result = SdkUtil.checkEmailVerifyCode(s.toString());
                    if (result) {
                        InputBackgroundUtil.setInputBaseLine(etVerifyCode, true);
                    }
                } else {
                    InputBackgroundUtil.setInputBaseLine(etVerifyCode, true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initButtons() {
        btnSendVerify = findViewById(Res.id.nd_btn_send_mail_verify_code);
        btnSendVerify.setOnClickListener(this);
        btnBindMail = findViewById(Res.id.nd_btn_bind_mail);
        btnBindMail.setOnClickListener(this);
    }

    /**
     * The presenter is notified after dismissal and flag restore, so onDialogClosed runs with the
     * dialog already gone.
     */
    @Override
    public void closeDialog() {
        super.closeDialog();
        mPresenter.onDialogClosed();
    }

    @Override
    public void onClick(View v) {
        // Field text is passed without trimming or checking; the presenter decides validity and
        // answers through the highlight and button-state methods.
        if (v.getId() == Res.id.nd_btn_send_mail_verify_code) {
            mPresenter.sendVerifyCode(etEmailAddress.getText().toString());
        } else if (v.getId() == Res.id.nd_btn_bind_mail) {
            mPresenter.bindEmail(etEmailAddress.getText().toString(),
                    etVerifyCode.getText().toString());
        } else if (v.getId() == Res.id.nd_tv_show_agreement) {
            mPresenter.showAgreement();
        }
    }

    /**
     * The flag stays until a later edit starts from valid or empty text.
     */
    @Override
    public void emailInputHighLight() {
        etEmailAddress.requestFocus();
        InputBackgroundUtil.setInputBaseLine(etEmailAddress, false);
    }

    @Override
    public void verifyInputHighLight() {
        // setText("") fires the watcher with the old code; if that code was valid, the reset to
        // true happens first and the false below still wins.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
        InputBackgroundUtil.setInputBaseLine(etVerifyCode, false);
    }

    @Override
    public void clearVerifyInput() {
        // Only clears and focuses; the watcher sees the previous code, so a valid previous code
        // resets the underline to true.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
    }

    @Override
    public void switchSendVerifyButtonState(boolean state) {
        btnSendVerify.setEnabled(state);
    }

    @Override
    public void setSendVerifyButtonText(String text) {
        btnSendVerify.setText(text);
    }

    @Override
    public void switchBindEmailButtonState(boolean state) {
        btnBindMail.setEnabled(state);
    }



    /**
     * Read straight from the checkbox; the presenter queries it rather than being told of changes.
     */
    @Override
    public boolean isAgreementChecked() {
        return cbAgreement.isChecked();
    }
}

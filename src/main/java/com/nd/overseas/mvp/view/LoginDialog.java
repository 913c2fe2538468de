/*
 * Shows a username and password dialog that acts as the PasswordLoginView for a LoginPresenter.
 * onCreate inflates the layout, finds the fields and buttons, binds the clicks and then builds the
 * presenter with this view and the caller's listener. Confirm hands control to the presenter's
 * onComplete, which can read the fields back through the getters here and enable the button or
 * clear the password; cancel asks DialogManager to close the top dialog and show the next.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.login.LoginPresenter;
import com.nd.overseas.mvp.contract.CompleteListener;
import com.nd.overseas.mvp.view.contract.PasswordLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * 帐号登录
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, PasswordLoginView {

  private EditText mEtUsername;
  private EditText mEtPwd;
  private Button mBtnCancel;
  private Button mBtnConfirm;

  private CompleteListener mPresenter;
  /**
   * Passed unchanged to the presenter; this dialog never calls it itself.
   */
  private NdCallbackListener<NdUserInfo> listener;

  public LoginDialog (Activity context, NdCallbackListener<NdUserInfo> listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(Res.layout.nd_dialog_account_login);

    initView();

    bindEvent();

    initData();
  }

  private void initView() {
    mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
    mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
    mBtnCancel = (Button) findViewById(Res.id.nd_tv_confirm_btn_cancel);
    mBtnConfirm = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
  }

  private void bindEvent() {
    mBtnConfirm.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);

  }


  /**
   * The presenter is created only here, after initView, so the fields its view calls reach are
   * already set; it stays null until onCreate runs, which is why onClick checks it.
   */
  private void initData() {
    mPresenter = new LoginPresenter(this, listener);
  }


  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
      if (mPresenter != null) {
        mPresenter.onComplete();
      }
    } else if (viewId == Res.id.nd_tv_confirm_btn_cancel) {
      DialogManager.closeTopAndShowNext();
    }
  }

  @Override
  public EditText getUserNameEt() {
    return mEtUsername;
  }

  @Override
  public EditText getPasswordEt() {
    return mEtPwd;
  }

  /**
   * Returns the raw text without trimming; an empty field yields an empty string.
   */
  @Override
  public String getUserName() {
    return mEtUsername.getText().toString();
  }

  @Override
  public String getPassword() {
    return mEtPwd.getText().toString();
  }

  @Override
  public void setLoginEnable(boolean enable) {
    mBtnConfirm.setEnabled(enable);
  }

  @Override
  public void clearPassword() {
    mEtPwd.setText("");
  }

}

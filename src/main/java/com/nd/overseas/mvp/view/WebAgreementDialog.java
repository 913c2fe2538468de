/*
 * Shows an agreement web page in a BaseWebViewDialog with its own layout, and on close re-shows
 * whichever dialog DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.login.WebPresenter;
import com.nd.overseas.r.Res;

/**
 * 用户协议Dialog
 */
public class WebAgreementDialog extends BaseWebViewDialog {
  private WebPresenter presenter;

  public WebAgreementDialog (Activity context, String contentUrl) {
    super(context);
    setParams(contentUrl, null);
  }

  @Override
  protected int getLayoutId() {
    return Res.layout.nd_dialog_web_agreement;
  }

  @Override
  protected WebPresenter getPresenter() {
    // Created once on first request and reused afterwards.
    if (presenter == null) {
      presenter = new WebPresenter(this) {
      };
    }
    return presenter;
  }

  @Override
  public void closeDialog() {
    super.closeDialog();
    BaseDialog prevDialog = DialogManager.getCurrentDialog();
    // Nothing is re-shown when no dialog is current.
    if(prevDialog!=null){
      prevDialog.show();
    }
  }
}

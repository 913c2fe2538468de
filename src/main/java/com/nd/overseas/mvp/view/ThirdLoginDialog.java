/*
 * Shows the third-party login choices in a grid plus a link to account login, acting as the
 * LoginOptionsView for a ThirdLoginPresenter. onCreate inflates the layout, wires the link, the
 * grid and the optional close icon, then builds the presenter and calls its showLoading. The
 * presenter answers through showThirdLoginList and showAccountLogin, and taps on the link and on
 * grid items are passed back to the presenter.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.login.ThirdLoginPresenter;
import com.nd.overseas.mvp.contract.ProgressView;
import com.nd.overseas.mvp.view.adapter.ThirdLoginAdapter;
import com.nd.overseas.mvp.view.contract.LoginOptionsView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginParams;

import java.util.List;

/**
 * 第三方帐户登录 界面
 */
public class ThirdLoginDialog extends BaseDialog implements LoginOptionsView {

  private ProgressView mPresenter;
  private GridView gvThirdLogin;
  private TextView userLogin;
  private NdCallbackListener<NdUserInfo> listener;

  public ThirdLoginDialog (Activity context, NdCallbackListener<NdUserInfo> listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(Res.layout.nd_dialog_account_third_login);

    initView();

    initData();
  }

  private void initView() {
    userLogin = (TextView) findViewById(Res.id.nd_user_login);
    // 下划线
    userLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    userLogin.getPaint().setAntiAlias(true);

    // mPresenter is set only in initData, after these listeners are attached; they rely on no
    // click arriving before onCreate ends.
    userLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mPresenter.hideLoading();
      }
    });

    gvThirdLogin = (GridView) findViewById(Res.id.nd_gv_third_login_list);
    gvThirdLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped grid position, e.g. 2 for the third item, straight to the presenter.
        mPresenter.setProgress(position);
      }
    });

    // The close icon is hidden only when the app settings turn it off; the null check covers a
    // layout without that view.
    if (!SdkCore.getInstance().getAppInfo().isShowLoginCloseIcon()) {
      View close = findViewById(Res.id.nd_iv_dialog_close);
      if (close != null) {
        close.setVisibility(View.GONE);
      }
    }
  }

  private void initData() {
    mPresenter = new ThirdLoginPresenter(this, listener);

    mPresenter.showLoading();
  }

  @Override
  protected int getTitleId(){
    return Res.string.nd_login_title;
  }

  /**
   * Each call builds a new adapter, so the grid shows exactly the list given last.
   */
  @Override
  public void showThirdLoginList(List<LoginParams> loginList) {
    ThirdLoginAdapter adapter = new ThirdLoginAdapter(getActivityContext(), loginList);
    gvThirdLogin.setAdapter(adapter);
  }

  @Override
  public void showAccountLogin(boolean visible) {
    userLogin.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}

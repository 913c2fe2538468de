/*
 * Shows the user center: avatar, nickname, bound email or a bind prompt, and a grid of third-party
 * platforms, acting as the ThirdPlatformView for an AccountPresenter. onCreate finds the views,
 * builds the presenter and calls its onLoginClick, then fills the header through refreshDisplay,
 * which the presenter can call again later. Clicks go back to the presenter, and every close
 * through closeDialog also calls the presenter's onSwitchAccount.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.mvp.login.AccountPresenter;
import com.nd.overseas.mvp.contract.PlatformLoginPresenter;
import com.nd.overseas.mvp.view.adapter.ThirdPlatformAdapter;
import com.nd.overseas.mvp.view.contract.ThirdPlatformView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;

import java.util.List;

/**
 * 用户中心 Dialog
 */
public class UserCenterDialog extends BaseDialog implements View.OnClickListener, ThirdPlatformView {
  private PlatformLoginPresenter presenter;
  private NdCallbackListener<NdUserInfo> userInfoListener;

  private ImageView ivAvatar;
  private TextView tvNick;
  /**
   * tvEmail and bindNowTip are looked up lazily, on the first refresh that takes the non-guest
   * branch, and cached after that.
   */
  private TextView tvEmail;
  private GridView gvThirdPlatformInfo;

  private View bindNowTip; // 点击立即绑定
  private View layoutBindEmail; // 绑定邮箱区域
  private View btnSwitchAccount; // 切换账号

  public UserCenterDialog (Activity context, NdCallbackListener<NdUserInfo> userInfoListener) {
    super(context);
    this.userInfoListener = userInfoListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(Res.layout.nd_dialog_account_user_center);

    initView();

    initData();

    refreshDisplay();
  }

  private void initView() {
    ivAvatar = (ImageView) findViewById(Res.id.nd_uc_iv_avatar);
    tvNick = (TextView) findViewById(Res.id.nd_uc_tv_username);
    btnSwitchAccount = findViewById(Res.id.nd_uc_tv_switch_account);
    layoutBindEmail = findViewById(Res.id.nd_uc_layout_bind_email_info);
    // The confirm button keeps no field; its click ends in closeDialog through onClick.
    findViewById(Res.id.nd_uc_btn_confirm).setOnClickListener(this);

    gvThirdPlatformInfo = (GridView) findViewById(Res.id.nd_uc_gv_third_platform);
    gvThirdPlatformInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.setSelectedIndex(position);
      }
    });

  }


  /**
   * Runs after initView and before refreshDisplay, so the presenter exists when refreshDisplay
   * reads it; onCreate depends on this order.
   */
  private void initData() {
    presenter = new AccountPresenter(this, userInfoListener);
    presenter.onLoginClick();
  }


  @Override
  public void refreshDisplay() {
    // Set again on each refresh; it only replaces the listener with this same object.
    btnSwitchAccount.setOnClickListener(this);

    // Guest
    if (presenter.isAccountValid()) {
      // When isAccountValid is true the guest icon and tip are shown and the bind-email area stays
      // clickable; the email row views are not touched in this branch.
      ivAvatar.setImageResource(Res.drawable.nd_icon_uc_guest);
      tvNick.setText(Res.string.nd_uc_guest_tip);
      layoutBindEmail.setOnClickListener(this);

    } else {

      Platform platform = presenter.getCurrentPlatform();

      ivAvatar.setImageResource(presenter.getPlatformCode(platform));
      tvNick.setText(presenter.getPlatformName(platform));

      String account = presenter.getAccount();
      if (tvEmail == null) {
        tvEmail = (TextView) findViewById(Res.id.nd_uc_tv_email);
      }

      if (bindNowTip == null) {
        bindNowTip = findViewById(Res.id.nd_uc_tv_email_bind_now);
      }

      // An empty or null account shows the bind prompt and makes the area clickable; a set account
      // is shown instead and the click listener is removed, so tapping no longer reaches
      // onCancel2.
      if (TextUtils.isEmpty(account)) {
        tvEmail.setVisibility(View.GONE);
        bindNowTip.setVisibility(View.VISIBLE);
        layoutBindEmail.setOnClickListener(this);
      } else {
        tvEmail.setVisibility(View.VISIBLE);
        tvEmail.setText(account);
        bindNowTip.setVisibility(View.GONE);
        layoutBindEmail.setOnClickListener(null);

      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == Res.id.nd_uc_tv_switch_account) {
      // 切换账号
      presenter.onLogout();

    } else if (id == Res.id.nd_uc_layout_bind_email_info) {
      // 绑邮箱
      presenter.onCancel2();

    } else if (id == Res.id.nd_uc_btn_confirm) {
      // 关闭弹窗
      closeDialog();

    }
  }

  @Override
  public void showThirdPlatformInfo(List<LoginParams> data) {
    // Only the first call creates the adapter with data; later calls just notify it, so the data
    // argument then goes unused and changes show only if made in the list the adapter already
    // holds.
    ThirdPlatformAdapter adapter = (ThirdPlatformAdapter) gvThirdPlatformInfo.getAdapter();
    if (adapter == null) {
      adapter = new ThirdPlatformAdapter(getActivityContext(), data);
      gvThirdPlatformInfo.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Overrides the base close so the confirm button and any other caller of closeDialog also notify
   * the presenter, with super running first.
   */
  @Override
  public void closeDialog() {
    super.closeDialog();
    presenter.onSwitchAccount();
  }
}

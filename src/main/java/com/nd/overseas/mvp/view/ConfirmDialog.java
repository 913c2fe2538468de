/*
 * Shows a general confirm dialog with an optional title, an HTML-formatted body and two buttons,
 * and reports which button was pressed through a BaseCallback. The constructors only store the
 * texts; onCreate inflates the layout, looks up the views, binds the clicks and then copies the
 * stored texts into the views. Either button closes the dialog first and then calls onStart for
 * confirm or onStop for cancel, skipping the call when no callback was given.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.mvp.contract.BaseCallback;
import com.nd.overseas.r.Res;

/**
 * 确认 弹窗，作为通用的弹窗
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

  private TextView mTvContent;
  private TextView mBtnConfirm;
  private TextView mBtnCancel;
  private TextView mTvTitle;

  /**
   * May be null; onClick checks it before each call, so the dialog still closes without reporting
   * anything.
   */
  private BaseCallback mPresenter;

  private String content;
  private String confirmTip;
  private String cancelTip;
  private String title;

  /**
   * @param context      上下文
   * @param title        title
   * @param content      提示内容
   * @param cancelString 取消按钮显示的文字
   * @param doneString   确认按钮显示的文字
   * @param callback     点击后的回调
   */
  public ConfirmDialog (Activity context, String title, String content, String cancelString, String doneString, BaseCallback callback) {
    super(context);
    this.mPresenter = callback;
    this.title = title;
    this.content = content;
    this.cancelTip = cancelString;
    this.confirmTip = doneString;
  }

  /**
   * Loads the resource string into the body text, not the title; title stays null, so initData
   * hides the title view.
   */
  public ConfirmDialog (Activity context, int titleId, BaseCallback callback) {
    super(context);
    this.mPresenter = callback;

    // Ids of 0 or less are skipped, leaving content null, which initData renders as an empty body.
    if (titleId > 0) {
      this.content = context.getResources().getString(titleId);
    }
  }

  /**
   * Order matters: the layout must be set before initView finds the views, and both bindEvent and
   * initData use the fields initView fills.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(Res.layout.nd_dialog_confirm);

    initView();

    bindEvent();

    initData();
  }

  private void initView() {
    mBtnConfirm = (TextView) findViewById(Res.id.nd_tv_confirm_btn_confirm);
    mBtnCancel = (TextView) findViewById(Res.id.nd_tv_confirm_btn_cancel);
    mTvContent = (TextView) findViewById(Res.id.nd_tv_confirm_content);
    mTvTitle = (TextView) findViewById(Res.id.nd_confirm_tv_title);
    // Lets body text longer than the view scroll inside it.
    mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  private void bindEvent() {
    mBtnConfirm.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }

  private void initData() {
    Spanned span;
    // API 24 and up take the flags overload; 0 is the legacy HTML mode, so both branches parse the
    // same way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      span = Html.fromHtml(content == null ? "" : content,0);
    } else {
      span = Html.fromHtml(content == null ? "" : content);
    }

    mTvContent.setText(span);

    // Empty or null button texts keep whatever text the layout gives the buttons.
    if (!TextUtils.isEmpty(confirmTip)) {
      mBtnConfirm.setText(confirmTip);
    }
    if (!TextUtils.isEmpty(cancelTip)) {
      mBtnCancel.setText(cancelTip);
    }

    if (TextUtils.isEmpty(title)) {
      mTvTitle.setVisibility(View.GONE);
    } else {
      mTvTitle.setText(title);
    }

  }


  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // closeDialog runs before the callback on both branches; clicks from any other view id do
    // nothing.
    if (viewId == Res.id.nd_tv_confirm_btn_confirm) {
      closeDialog();
      if (mPresenter != null) {
        mPresenter.onStart();
      }
    } else if (viewId == Res.id.nd_tv_confirm_btn_cancel) {
      closeDialog();
      if (mPresenter != null) {
        mPresenter.onStop();
      }
    }
  }
}

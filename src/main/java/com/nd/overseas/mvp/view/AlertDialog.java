/*
 * Shows a one-button alert whose body is rendered as HTML in a scrollable text view. Text comes
 * either as title, content and button-label strings, or from one string resource used as the
 * content only. onCreate inflates the layout, binds the views, attaches the click listener and
 * then fills the views. When a ConfirmCallback is given, it decides whether the button closes the
 * dialog and is notified on every click.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nd.overseas.mvp.contract.ConfirmCallback;
import com.nd.overseas.r.Res;

/**
 * 提示弹框
 */
public class AlertDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private String content;
    private String confirmTip;
    private TextView mTvContent;
    private TextView mTvTitle;
    private TextView mBtnConfirm;
    private ConfirmCallback mPresenter;

    public AlertDialog(Activity context, String title, String content, String confirmTip, ConfirmCallback presenter) {
        super(context);
        mPresenter = presenter;
        this.title = title;
        this.content = content;
        this.confirmTip = confirmTip;
    }

    /**
     * With resId 0 or negative, content stays null and initData renders empty text. Title and
     * confirmTip are always null here, so the title view is hidden and the layout's default button
     * label is kept.
     */
    public AlertDialog(Activity activity, @StringRes int resId, ConfirmCallback presenter) {
        super(activity);
        mPresenter = presenter;
        if (resId > 0) {
            content = activity.getResources().getString(resId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_alert);
        initView();
        bindEvent();
        initData();
    }

    private void initView() {
        mBtnConfirm = findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mTvContent = findViewById(Res.id.nd_tv_confirm_content);
        mTvTitle = findViewById(Res.id.nd_confirm_tv_title);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Null content becomes "" before parsing. API 24 and above use the flagged fromHtml overload,
     * older versions the one-argument form.
     */
    private void initData() {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content == null ? "" : content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content == null ? "" : content);
        }
        mTvContent.setText(spanned);
        if (!TextUtils.isEmpty(confirmTip)) {
            mBtnConfirm.setText(confirmTip);
        }
        // An empty or null title removes the title view from the layout (GONE) instead of showing
        // a blank line.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_tv_confirm_btn_confirm) {
            // Closing happens before onConfirm, so the callback runs after the dialog is
            // dismissed. If canClose returns false, the dialog stays open but onConfirm still
            // runs. Without a callback the button only closes the dialog.
            if (null == mPresenter || mPresenter.canClose()) {
                closeDialog();
            }
            if (null != mPresenter) {
                mPresenter.onConfirm();
            }
        }
    }
}

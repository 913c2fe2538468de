package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.overseas.r.Res;

/**
 * Shows a new guest account's user name and password, so the user can keep them (the area
 * nd_screen_shot_content is what gets saved to the album).
 */
public class GuestShowUserInfoDialog extends BaseDialog {
    private final String userName;
    private final String pwd;

    public GuestShowUserInfoDialog(Activity context, String userName, String pwd) {
        super(context);
        this.userName = userName;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_guest_show_user_info);
        TextView content = (TextView) findViewById(Res.id.nd_tv_confirm_content);
        content.setText(getContext().getString(Res.string.nd_save_screen_account_image_tip, userName, pwd));
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_guest_register;
    }
}

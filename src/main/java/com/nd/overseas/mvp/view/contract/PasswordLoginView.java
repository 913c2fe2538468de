/*
 * Declares a username and password login view: it exposes both input fields and their text, can
 * enable the login action and can clear the password.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;

/**
 * 密码登录View接口
 */

public interface PasswordLoginView extends BaseView {

    EditText getUserNameEt();

    String getUserName();

    /**
     * 获取密码输入框
     */
    EditText getPasswordEt();

    /**
     * 获取密码
     */
    String getPassword();

    /**
     * 设置登录是否可用
     */
    void setLoginEnable(boolean enable);

    /**
     * 清除密码
     */
    void clearPassword();
}

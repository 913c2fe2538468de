/*
 * Declares a view that shows the list of third-party login options and can show or hide the
 * account login entry.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.LoginParams;

import java.util.List;

public interface LoginOptionsView extends BaseView {

    /**
     * 显示第三方登录列表
     */
    void showThirdLoginList(List<LoginParams> loginParams);

    void showAccountLogin(boolean isShow);

}

/*
 * Declares a view that shows a list of platforms with their LoginParams and can redraw that list
 * on request.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.third.login.entity.LoginParams;

import java.util.List;

/**
 * 第三方平台View接口
 */

public interface ThirdPlatformView extends BaseView{

    void showThirdPlatformInfo(List<LoginParams> platformParams);

    void refreshDisplay();
}

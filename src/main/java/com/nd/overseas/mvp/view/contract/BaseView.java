/*
 * Declares the calls every view in this layer provides: the hosting Activity, hiding or closing
 * the view, and a loading indicator.
 */
package com.nd.overseas.mvp.view.contract;

import android.app.Activity;

/**
 * 基础布局View接口
 */

public interface BaseView {

    /**
     * The Activity that hosts this view, used wherever a Context or Activity is needed.
     */
    Activity getActivityContext();

    void hide();

    /**
     * 关闭视图
     */
    void closeDialog();

    /**
     * 显示加载视图
     */
    void showLoading();

    /**
     * 隐藏加载视图
     */
    void hideLoading();
}

package com.nd.overseas.mvp.view.contract;

/**
 * 邮箱绑定View接口
 */

public interface EmailBindView extends BaseView{

    /**
     * 获取是否勾选服务协议
     */
    boolean isAgreementChecked();

    /**
     * 邮箱输入框高亮显示
     */
    void emailInputHighLight();

    /**
     * 验证码输入框高亮显示
     */
    void verifyInputHighLight();

    /**
     * 清除验证码输入
     */
    void clearVerifyInput();

    /**
     * 设置重发按钮显示文字
     */
    void setSendVerifyButtonText(String text);

    /**
     * 切换发送按钮状态
     */
    void switchSendVerifyButtonState(boolean enable);

    /**
     * 切换绑定按钮状态
     */
    void switchBindEmailButtonState(boolean enable);

}

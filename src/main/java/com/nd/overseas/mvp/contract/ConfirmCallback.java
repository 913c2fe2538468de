/*
 * Confirm-button callback; canClose decides whether the dialog closes before onConfirm.
 */
package com.nd.overseas.mvp.contract;

public interface ConfirmCallback {
    /**
     * 处理点确定按钮
     */
    void onConfirm();

    /**
     * @return 返回是否关闭界面
     */
    boolean canClose();
}

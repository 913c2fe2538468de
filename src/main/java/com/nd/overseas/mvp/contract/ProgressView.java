/*
 * View contract to show, update and hide a loading indicator.
 */
package com.nd.overseas.mvp.contract;

public interface ProgressView {
    void showLoading();

    void setProgress(int progress);

    void hideLoading();
}

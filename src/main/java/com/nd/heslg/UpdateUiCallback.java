/*
 * Turns each update-framework callback into an android.os.Message posted to a handler held by
 * COSActivity, so the UI work runs on that handler's thread rather than the caller's. Most
 * callbacks go to getUiHandler with a what code from Constant; the two async-download callbacks go
 * to getRenderHandler with the raw codes 104 and 105. Values travel in arg1/arg2 or in a Bundle
 * whose keys the receiving handler must read by the same names. When the handler is null the event
 * is dropped, with no retry or queueing.
 */
package com.nd.heslg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;
import com.mirorex.sdk.S6UpdateUIInterface;
import com.nd.heslg.tools.Constant;

public class UpdateUiCallback implements S6UpdateUIInterface{

    /**
     * Created on the first getInstance call; every later call returns that one instance.
     */
    private static UpdateUiCallback instance = null;
    public static UpdateUiCallback getInstance(){
        if(instance == null){
            instance = new UpdateUiCallback();
        }
        return instance;
    }

    @Override
    public boolean beginLoadSoFile() {


        // Returns true even when no handler exists and nothing is sent.
        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.BEGIN_LOADSO_FILE;
            // sendMessage only queues; the handler runs the message later on its own thread, after
            // this method has returned.
            handler.sendMessage(uiMessage);
        }
        return true;
    }

    @Override
    public void buildGLView()
    {
        Log.i("s6", "gcloud success!---------after load so now--------");

        // The log line appears even when the handler is missing, in which case no GL view is
        // requested.
        Handler handler = COSActivity.getUiHandler();
        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.BUILD_GL_VIEW;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void checkUpdate(int forceFlag, int updateSize) {

        // Only the CHECK_UPDATE code is sent; forceFlag and updateSize are not put on the message.
        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.CHECK_UPDATE;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void copyFileStart() {


        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.COPY_FILE_START;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void doAfterVerifyFileFail() {

        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.DO_AFTER_VERIFY_FILE_FAIL;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void doAyncDownloadEnd(int isLoadSo, int isSuccess) {

        Handler handler = COSActivity.getRenderHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            // Raw code 105 on the render handler; isLoadSo goes in arg1 and isSuccess is not
            // carried.
            uiMessage.what = 105;
            uiMessage.arg1 = isLoadSo;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void doAyncDownloadProcess(int curSize, int totalSize) {

        Handler handler = COSActivity.getRenderHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            // Raw code 104; for curSize 300 of totalSize 1200, arg1 is 1200 and arg2 is 300.
            uiMessage.what = 104;
            // The render handler reads the total from arg1 and the done part from arg2.
            uiMessage.arg1 = totalSize;
            uiMessage.arg2 = curSize;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void onError(int errorValue, int u8ErrorCode) {

        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.ON_ERROR;
            // errorValue goes in arg1 and u8ErrorCode in arg2, so the handler must read them in
            // that order.
            uiMessage.arg1 = errorValue;
            uiMessage.arg2 = u8ErrorCode;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void onOBBCloseLoading() {

        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.onOBBCloseLoading;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void onOBBShowLoading() {


        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            // Show and close go through the same UI handler, so it receives them in the order they
            // were posted.
            uiMessage.what = Constant.onOBBShowLoading;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void onProgress(int curversionstage, String versionnumber, String maxsize, int currentprogress, int currentsize) {

        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            // Keys match the parameter names. versionnumber and maxsize are strings while the
            // other three are ints, so the handler must use getString and getInt to match.
            Bundle uiBundle = new Bundle();
            uiBundle.putInt("curversionstage", curversionstage);
            uiBundle.putString("versionnumber", versionnumber);
            uiBundle.putString("maxsize", maxsize);
            uiBundle.putInt("currentprogress", currentprogress);
            uiBundle.putInt("currentsize", currentsize);

            uiMessage.setData(uiBundle);
            uiMessage.what = Constant.ON_PROGRESS;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public boolean showForceUpdateDialog(JsonObject content,String realsize,String networkstate) {


        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.SHOW_FORCE_UPDATE_DIALOG;
            Bundle uiBundle = new Bundle();
            // The JsonObject content is not forwarded; the bundle holds httpresponse, realsize and
            // networkstate as strings, and true is returned whether or not a message was sent.
            uiBundle.putString("httpresponse","");
            uiBundle.putString("realsize",realsize);
            uiBundle.putString("networkstate", networkstate);
            uiMessage.setData(uiBundle);
            handler.sendMessage(uiMessage);
        }
        return true;
    }

    @Override
    public void showLoadingView() {

        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void showNoNetworkDialog() {

        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.SHOW_NO_NETWORK_DIALOG;
            handler.sendMessage(uiMessage);
        }

    }

    @Override
    public void showRedownLoadSoUI() {


        Handler handler = COSActivity.getUiHandler();
        if(handler != null){
            Message uiMessage = handler.obtainMessage();
            uiMessage.what = Constant.SHOW_REDOWNLOAD_SO_UI;
            handler.sendMessage(uiMessage);
        }
    }

    @Override
    public void showUpdateDialog(String realsize, String networkstate) {


        Handler handler = COSActivity.getUiHandler();
        if (handler != null) {
            Message uiMessage = handler.obtainMessage();
            // Uses the same realsize and networkstate keys as the force-update bundle, but under
            // SHOW_UPDATE_DIALOG.
            Bundle uiBundle = new Bundle();
            uiBundle.putString("realsize", realsize);
            uiBundle.putString("networkstate", networkstate);
            uiMessage.what = Constant.SHOW_UPDATE_DIALOG;
            uiMessage.setData(uiBundle);
            handler.sendMessage(uiMessage);
        }
    }
}

/*
 * Singleton entry point to the update flow. Version and resource names are kept in static
 * VersionConst fields shared across the process. The GCloud channel and URLs come from U8SDK, with
 * ConstUtil defaults when unset. startUpdate either runs the OBB check through U8Obb or stores the
 * async flag and calls startGCloudUpdate. startGCloudUpdate and confirmVerifyFileFail queue
 * S6UpdateEvent jobs on the S6SDK mCOSKitThread, so that SDK must already exist. Confirming or
 * cancelling a download is passed to U8DCloud.
 */
package com.mirorex.sdk;

import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.update.S6UpdateEvent;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.Utils;
import com.mirorex.sdk.utils.VersionConst;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8DCloud;
import com.u8.sdk.plugin.U8Obb;

public class S6UpdateApi {

    private static S6UpdateApi instance ;

    private S6UpdateApi() {}

    /**
     * The lock is taken only while no instance exists yet. The second null check stops two threads
     * that raced past the first check from each building an instance.
     */
    public static S6UpdateApi getInstance(){
        if (instance == null){
            synchronized (S6UpdateApi.class){
                if (instance == null){
                    instance = new S6UpdateApi();
                }
            }
        }
        return instance;
    }

    /************************************************************
     * 设置更新版本号 (版本名称)
     ***********************************************************/
    public void setVersion(String version){

        //设置版本名称
        VersionConst.version_name = version;
    }

    /**
     * Stored statically, so every caller of getResVersion sees the last value set.
     */
    public void setResVersion(String version){
        VersionConst.resource_name = version;
    }
    /************************************************************
     * 获取更新的版本号 (版本名称)
     ***********************************************************/
    public String getVersion(){

        // Returns whatever was last set, or the VersionConst default if nothing was.
        return VersionConst.version_name ;
    }

    public  String getResVersion(){
        return VersionConst.resource_name;
    }

    /************************************************************
     * 取消更新后调用的方法
     ***********************************************************/
    public void cancelDoUpdate(){

        U8DCloud.getInstance().cancelDownloadRes();
    }

    /************************************************************
     * 更新确认后调用的方法
     ***********************************************************/
    public void cofirmDoUpdate() {
        U8DCloud.getInstance().startDownloadRes();
    }

    public static int getChannelid()
    {
        int channelId = U8SDK.getInstance().getGCloudChannelID();
        // 0 means no channel is configured. A stored 0 returns ConstUtil.GCLOUD_CHANNAL_ID, while
        // 5 is returned as 5.
        return channelId == 0? ConstUtil.GCLOUD_CHANNAL_ID:channelId;
    }

    public static String	getStrUpdatePreUrl()
    {
        String gcloud_update_preurl = U8SDK.getInstance().getGCloudUpdatePreUrl();
        // An empty string means unset and falls back to the ConstUtil default. equals is called on
        // the returned value, so it must not be null.
        return gcloud_update_preurl.equals("")? ConstUtil.GCLOUD_UPDATE_PREURL:gcloud_update_preurl;
    }

    public static String		getStrUpdateUrl()
    {
        String gcloud_update_url = U8SDK.getInstance().getGCloudUpdateUrl();
        return gcloud_update_url.equals("")? ConstUtil.GCLOUD_UPDATE_URL:gcloud_update_url;
    }

    public void confirmVerifyFileFail()
    {
        S6UpdateEvent event = new S6UpdateEvent(S6UpdateEvent.DO_REDOWNLOAD_SOURCE);
        // The redownload is handled on the mCOSKitThread queue, not on the caller's thread.
        S6SDK.getInstance().mCOSKitThread.queueEvent(event);
    }

    /************************************************************
     * 开始更新
     ***********************************************************/
    public void startGCloudUpdate(){
        // Records the start of the update both through tracking and as a posted event before the
        // init job is queued.
        Utils.trackEvent("updateInfoBegin",null);
        Utils.postEvent("updateInfoBegin");

        S6UpdateEvent event = new S6UpdateEvent(S6UpdateEvent.DO_INIT_GCLOUD_UPDATE_JOB);
        S6SDK.getInstance().mCOSKitThread.queueEvent(event);

    }

    /************************************************************
     * 开始初始化更新
     ***********************************************************/
    public void startUpdate(int ayncDownload) {
        Loggers.writeLog("startUpdate Begin");
        // OBB builds skip the GCloud path entirely and leave ASYNC_DOWNLOAD unchanged.
        if(ConstUtil.IS_OBB)
        {
            Log.e("s6" ,"obb--startUpdate");
            U8Obb.getInstance().checkObb();
        }else{
            // Set before the init job is queued, so the job can read the chosen download mode.
            ConstUtil.ASYNC_DOWNLOAD = ayncDownload;
            startGCloudUpdate();
        }
        Loggers.writeLog("startUpdate End");
    }
}

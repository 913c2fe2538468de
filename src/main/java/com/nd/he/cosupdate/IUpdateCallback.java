/*
 * Receiver contract for update-engine events: version info, download progress, error codes,
 * success, first extraction, custom events and APK install notices, all relayed by UpdateCallback.
 */
package com.nd.he.cosupdate;

public interface IUpdateCallback { 

    void onUpdateVersionInfo(int type,boolean needupdate, boolean forceupdate, String version, double updatesize, String summary, String usoptions);//返回更新信息
    void onUpdateProgress(int type,double totalSize,double downloadSize);//下载进度
	void onUpdateError(int type,int err);//错误回调
	void onUpdateSuccess();//更新成功
	void onUpdateFirstExtractSuccess();
	void onCustomEvent(String eventname,String eventstr);//自定义事件回调
	void onUpdateNoticeInstallApk(String apkurl);//通知安装apk

}

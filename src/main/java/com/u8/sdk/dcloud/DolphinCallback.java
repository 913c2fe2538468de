/*
 * Receives update-engine callbacks and forwards each one to the listener held by UDCloudSDK,
 * adding a follow-up step where one is needed. An error or an APK-install notice ends the session
 * with unInit. A first extraction writes the packagever marker and continues with
 * checkGCloudUpdate. onUpdateVersionInfo stores the result in ConstUtil's static fields. From the
 * update type, ConstUtil.NEED_UPDATE, forcing, size and network type, it then chooses whether to
 * call the listener's LoadSoFile, show a dialog or start a resource download. Custom events are
 * passed on to U8Umeng.
 */
package com.u8.sdk.dcloud;

import android.util.Log;

import com.nd.he.cosupdate.IUpdateCallback;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UDCloudSDK;
import com.u8.sdk.dcloud.utils.ConstUtil;
import com.u8.sdk.dcloud.utils.DCloudUtils;
import com.u8.sdk.dcloud.utils.NetWorkUtil;
import com.u8.sdk.plugin.U8Umeng;

import java.util.Locale;

public class DolphinCallback implements IUpdateCallback
{

	@Override
	public void onUpdateError(int curVersionStage, int resultCode) 
	{
		Log.i("S6", "onUpdateError: " + resultCode);
		UDCloudSDK.getInstance().listener.onUpdateError(curVersionStage, resultCode);
		UDCloudSDK.getInstance().unInit();
	}

	@Override
	public void onUpdateFirstExtractSuccess() 
	{
		Log.i("S6", "onUpdateFirstExtractSuccess: " );
		UDCloudSDK.getInstance().listener.onUpdateFirstExtractSuccess();	
    	DCloudUtils.getInstance().CreateFile("packagever", U8SDK.getInstance().getContext());
    	
		UDCloudSDK.getInstance().checkGCloudUpdate();
		
	}

	@Override
	public void onUpdateNoticeInstallApk(String apkPath) 
	{
		Log.i("S6", "onUpdateNoticeInstallApk: " + apkPath);
		UDCloudSDK.getInstance().listener.onUpdateNoticeInstallApk(apkPath);
		UDCloudSDK.getInstance().unInit();
	}

	@Override
	public void onUpdateProgress(int curVersionStage, double totalStageData, double doneStageData)
	{
		UDCloudSDK.getInstance().listener.onUpdateProgress(curVersionStage, ConstUtil.mVersionNumber, totalStageData, doneStageData);
		
	}
	
	//检测到版本更新
	@Override
	public void onUpdateVersionInfo(int updateType, boolean isNeedUpdating, boolean isForcedUpdating, String localVersionNumber, double stageTotalData, String versionDescrition, String existsNoUpdateVersionInfo) 
	{
		Log.i("S6", "onUpdateVersionInfo: " + updateType + ", isNeedUpdating: " + isNeedUpdating );
		// These fields are stored before any branching, so they are set even when no update is
		// needed. onUpdateSuccess later reads mUpdateType to decide its step.
		ConstUtil.mUpdateType = updateType;
		ConstUtil.mNeedUpdating = isNeedUpdating;
		ConstUtil.mForcedUpdating = isForcedUpdating;
		ConstUtil.mVersionNumber = localVersionNumber;
		//只处理可升级版本和强制升级
		if(isForcedUpdating || isNeedUpdating )
		{
			String strSize;
			String strNetWork = NetWorkUtil.getUpdateNetworkType(U8SDK.getInstance().getContext());

			// The size is shown in KB when it is under 1 MB. For example, 524288 bytes gives 0.5
			// MB, so the text is "512.0KB", while 3145728 bytes gives "3.0M".
			if((stageTotalData / 1024 / 1024) < 1)
			{
				strSize = String.format(Locale.getDefault(), "%.1fKB", (stageTotalData / 1024));
			}
			else
			{
				strSize = String.format(Locale.getDefault(),"%.1fM", (stageTotalData / 1024 / 1024));
			}			

			U8SDK.getInstance().getContext().getResources();
			
			//程序更新信息
			if(updateType == 1)
			{
				if(!ConstUtil.NEED_UPDATE)
				{
					VersionConst.version_name = localVersionNumber;
					
					// The last version component is replaced by 1. For example, "2.4.7" becomes
					// resource_name "2.4.1". A version without a dot makes substring throw.
					int index = VersionConst.version_name.lastIndexOf(".");
	        		VersionConst.resource_name = VersionConst.version_name.substring(0, index) + ".1";
					doSourceUpdate();
				}
				else
				{
					if(isForcedUpdating == true)
					{
						//执行强制更新通知
						UDCloudSDK.getInstance().listener.onForceUpdateDialog(stageTotalData);
					}
					else
					{							
						// If the work directory has no config.ini, resource_name keeps its current
						// value with the last component set to 1. If the file exists,
						// readSourceVersion has already reloaded both names from it.
						boolean isFileExit = VersionConst.readSourceVersion(U8SDK.getInstance().getContext());
		        		if(isFileExit == false)
		        		{
		        			int index = VersionConst.resource_name.lastIndexOf(".");
			        		VersionConst.resource_name = VersionConst.resource_name.substring(0, index) + ".1";
						}
		        		
						doSourceUpdate();
					}
				}				
			}
			else if(updateType == 2)	
			{		
				if(!ConstUtil.NEED_UPDATE)
				{
					UDCloudSDK.getInstance().listener.LoadSoFile();
				}
				else
				{
					// Updates of 10 MB or less download without asking. Larger ones download
					// automatically only on wifi, otherwise a dialog is shown; for example, 12 MB
					// on a mobile network shows "12.0M".
					if(stageTotalData / 1024 / 1024 <= 10.0)
					{
						//SDK直接自动下载资源
						UDCloudSDK.getInstance().startDownloadRes();
					}
					else
					{
						if(strNetWork.equals("wifi"))
						{
							UDCloudSDK.getInstance().startDownloadRes();
						}
						else
						{
							//弹出更新提示框
							UDCloudSDK.getInstance().listener.onNeedUpdateDialog(strSize, strNetWork);
						}
					}	
				}
			}
		}
		
	}
	
	//SDK引擎下载成功
	@Override
	public void onUpdateSuccess() 
	{
		Log.i("S6", "onUpdateSuccess: " );
		UDCloudSDK.getInstance().listener.onUpdateSuccess();
		// Only a type 2 (resource) update calls LoadSoFile here. For type 1, LoadSoFile is called
		// from onUpdateVersionInfo, except on the forced-update path.
		if (ConstUtil.mUpdateType == 2)
		{
			UDCloudSDK.getInstance().listener.LoadSoFile();
		}
	}

	/**
	 * Only delegates to the listener's LoadSoFile.
	 */
	private void doSourceUpdate()
	{
		UDCloudSDK.getInstance().listener.LoadSoFile();
	}

	@Override
	public void onCustomEvent(String eventId, String attribute) {
		Log.i("S6", "Umeng onCustomEvent: " + eventId);
		U8Umeng.getInstance().onEvent(U8SDK.getInstance().getContext(), eventId);
		
	}

}

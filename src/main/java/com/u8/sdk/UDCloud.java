/*
 * Adapts the IU8DCloud interface onto the UDCloudSDK singleton and forwards each update, download
 * and unpack call to it. The constructor is where that singleton is initialized, using U8SDK's
 * parameters. Update settings and the update type pass through static ConstUtil fields that both
 * sides share.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.dcloud.utils.ConstUtil;

public class UDCloud implements IU8DCloud{

	private String[] supportedMethods = {"checkSelfUpdate","uz7zip"};

	public UDCloud (Activity context){

		UDCloudSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String key) {
		return true;
	}

	@Override
	public void checkSelfUpdate(String strWorkDir, boolean bUpdate) {
		Log.i("S6", "checkSelfUpdate: "+strWorkDir);
		// These are set in the shared static fields before the check starts, so the SDK sees this
		// call's directory and flag.
		ConstUtil.mStrWorkDir = strWorkDir;
		ConstUtil.NEED_UPDATE = bUpdate;
		UDCloudSDK.getInstance().checkSelfUpdate();
	}
	@Override
	public void setDCloudListener(IDCloudListener listener) {
		UDCloudSDK.getInstance().listener = listener;
	}

	@Override
	public void unInit() {
		UDCloudSDK.getInstance().unInit();
	}

	@Override
	public void cancelDownloadRes() {
		UDCloudSDK.getInstance().cancelDownloadRes();
	}

	@Override
	public void startDownloadRes() {
		UDCloudSDK.getInstance().startDownloadRes();
	}

	@Override
	public int getUpdateType() {
		// This is read from shared static state, not from this instance.
		return ConstUtil.mUpdateType;
	}

	@Override
	public byte[] uz7zip(byte[] src, int last_sn) {
		return UDCloudSDK.getInstance().uz7zip(src,last_sn);
	}
}

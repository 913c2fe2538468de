/*
 * Implements IU8Permission by forwarding each check to the PermissionSDK singleton, which the
 * constructor initializes with the U8SDK params. installApk goes through AppInstallUtils instead,
 * and checkStartPermissions goes through PermissionUtils with the U8SDK context. isSupportMethod
 * reports true for any method name.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * 权限代理类
 **/
public class U8Permission implements IU8Permission {

	public U8Permission(Activity context){
		PermissionSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}
	
	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		PermissionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean checkExternalStoragePermission() {
		return PermissionSDK.getInstance().checkExternalStoragePermission();
	}

	@Override
	public void checkCameraPermission() {
		PermissionSDK.getInstance().checkCameraPermission();
	}

	@Override
	public void checkLocationPermission() {
		PermissionSDK.getInstance().checkLocationPermission();
	}

	@Override
	public void checkBatteryPermission() {
		PermissionSDK.getInstance().checkBatteryPermission();
	}

	@Override
	public boolean checkRecordAudioPermission() {
		return PermissionSDK.getInstance().checkRecordAudioPermission();
	}

	@Override
	public void checkSdcardCameraPermission() {
		PermissionSDK.getInstance().checkSdcardCameraPermission();
	}

	@Override
	public void installApk(String apkUrl) {
		// The path is set on the shared AppInstallUtils instance before installProcess runs,
		// because installation uses that stored path.
		AppInstallUtils.getInstance().setApkPath(apkUrl);
		AppInstallUtils.getInstance().installProcess();
	}

	@Override
	public void checkReadPhonePermission() {
		// Maps to PermissionSDK's phone-state check.
		PermissionSDK.getInstance().checkPhoneStatePermission();
	}

	@Override
	public boolean checkStartPermissions() {
		return PermissionUtils.requestMultiPermissions(U8SDK.getInstance().getContext());
	}

	@Override
	public boolean checkSMSPermission() {
		return PermissionSDK.getInstance().checkSMSPermission();
	}

	@Override
	public boolean checkReadContactPermission() {
		return PermissionSDK.getInstance().checkReadContactPermission();
	}

	@Override
	public boolean checkPermissionState(int id) {
		// Looks up the permission string by the id's decimal text, e.g. id 3 uses key "3". An
		// unmapped id or an empty entry counts as granted and returns true without asking
		// PermissionSDK.
		String permissionItem = PermissionUtils.PERMISSION_LIST.get(String.valueOf(id));
		Log.i("S6","checkPermissionState: " + permissionItem);

		if (permissionItem == null || permissionItem.equals("")) {
			return true;
		}
		return PermissionSDK.getInstance().checkPermissionState(permissionItem);
	}
}

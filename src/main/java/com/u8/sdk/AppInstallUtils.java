/*
 * Installs a downloaded APK and, on Android 8.0 and later, first asks for the install-unknown-apps
 * permission. A caller stores the file path with setApkPath and then calls installProcess. With
 * the permission, or on older versions, installApk launches the system installer for a non-empty
 * path. Without it, a PermissionDialogActivity prompt is shown, and its cancel callback opens the
 * system settings page for this package.
 */
package com.u8.sdk;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.u8.sdk.utils.ResourceHelper;

import java.io.File;
import java.io.IOException;

public class AppInstallUtils {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	public static AppInstallUtils instance ; 
	
	public static AppInstallUtils getInstance(){ 
		if(instance == null)
			instance = new AppInstallUtils();
		return instance ;
	}
	
	private AppInstallUtils(){
	}

	/**
	 * Read only by installProcess; while it is null or empty, nothing is installed.
	 */
	private String apkPath;

	public void setApkPath(String _apkPath){
		this.apkPath = _apkPath ;
	}

	/**
	 * 8.0 申请权限canRequestPackageInstalls方法
	 */
	public boolean canRequestPackageInstalls(){
		// This PackageManager method exists only from API 26, which is why installProcess calls it
		// only inside its Android 8.0 branch.
		return U8SDK.getInstance().getContext().getPackageManager().canRequestPackageInstalls();
	}

	// 8.0动态申请权限
	class PermListener implements PermissionDialogActivity.DoPermissionClick {
		/**
		 * Runs when the permission dialog reports a cancel: on 8.0 and later it opens the
		 * unknown-sources settings page, then it closes the dialog either way.
		 */
		@Override
		public void afterCancel() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				startInstallPermissionSettingActivity();
			PermissionDialogActivity.dismiss(U8SDK.getInstance().getContext());
		}
	}

	/**
	 * Request code for the settings screen; its result comes back to the SDK context activity's
	 * onActivityResult under this value.
	 */
	public static final int REQUEST_INSTALL_CODE = 10086;

	/**
	 * 8.0 跳转到安装未知来源应用（外部）信息设置
	 */
	@TargetApi(Build.VERSION_CODES.O) // 26
	private void startInstallPermissionSettingActivity() {
		Log.i("s6", "打开设置安装位置应用权限");
		// The context is an activity, and the settings screen is launched on its UI thread with
		// startActivityForResult.
		U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				intent.setData(Uri.parse("package:" + U8SDK.getInstance().getContext().getPackageName()));
				U8SDK.getInstance().getContext().startActivityForResult(intent,REQUEST_INSTALL_CODE);
			}
		});
	}

	// 8.0 安装新版本apk流程处理
	public void installProcess() {
		// 判断系统版本是否大于8.0，且主程序是否有安装未知应用权限
		boolean haveInstallPermission;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			haveInstallPermission = canRequestPackageInstalls();
			if (!haveInstallPermission) {
				// 提示用户开启权限
				String reqtitle = U8SDK.getInstance().getContext().getResources()
						.getString(ResourceHelper.getResource(U8SDK.getInstance().getContext(), "R.string.permission_req_install_title"));
				String reqDatail = U8SDK.getInstance().getContext().getResources()
						.getString(ResourceHelper.getResource(U8SDK.getInstance().getContext(), "R.string.permission_install_packages"));
				String reqTo_OpenSet = U8SDK.getInstance().getContext().getResources()
						.getString(ResourceHelper.getResource(U8SDK.getInstance().getContext(), "R.string.permission_setting"));
				PermissionDialogActivity.startActivity(reqDatail, reqtitle, null,
						reqTo_OpenSet, U8SDK.getInstance().getContext());
				PermissionDialogActivity.setDoClickListener(new PermListener());
			}else{
				// 已有安装权限，直接安装
				if(!TextUtils.isEmpty(apkPath)){
					installApk(apkPath);
				}
			}
		}else{
			// 8.0以前的安装
			if(!TextUtils.isEmpty(apkPath)){
				installApk(apkPath);
			}
		}
	}

	// 安装apk
	public void installApk(String apkUrl) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		try {
			// Mode 644 (rw-r--r--) gives the owner read-write access and everyone else read
			// access, so the installer process can read the file. A failing chmod is only logged,
			// and the install intent is still sent.
			Runtime.getRuntime().exec("chmod 644 " + apkUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//兼容7.0
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//临时授予读文件权限
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// The authority is the package name plus ".provider"; it must match a FileProvider
			// declared in the manifest, or getUriForFile throws.
			Uri uriForFile = FileProvider.getUriForFile(U8SDK.getInstance().getContext(),
					U8SDK.getInstance().getContext().getPackageName() + ".provider", new File(apkUrl));
			U8SDK.getInstance().getContext().grantUriPermission(U8SDK.getInstance().getContext().getPackageName(),
					uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			install.setDataAndType(uriForFile, "application/vnd.android.package-archive");
		} else {
			install.setDataAndType(Uri.parse("file://" + apkUrl), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		U8SDK.getInstance().getContext().startActivity(install);
	}
}

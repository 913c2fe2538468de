/*
 * Loads a plugin with id 1002 in init() into one lazily created instance and forwards permission
 * checks, APK installation and permission results to it. With no plugin loaded, each boolean check
 * returns true and each void check or action does nothing, so callers that gate work on these
 * results proceed as if the check passed. isSupport returns true for any name whatever the plugin
 * state.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IU8Permission;
import com.u8.sdk.PluginFactory;

public class U8Permission {

    private static U8Permission instance;

    private IU8Permission permissionPlugin;

    public static U8Permission getInstance() {
        if(instance == null) {
            instance = new U8Permission();
        }
        return instance;
    }

    private U8Permission() {

    }

    private boolean isPluginInited() {
        boolean inited = false;
        if (this.permissionPlugin == null) {
            Log.e("S6", "The download plugin is not inited or inited failed.");
            inited = false;
        }else {
            inited = true;
        }
        return inited;
    }

    public void checkBatteryPermission() {
        if (permissionPlugin == null) return;
        permissionPlugin.checkBatteryPermission();
    }

    public void checkCameraPermission() {
        if (permissionPlugin == null) return;
        permissionPlugin.checkCameraPermission();
    }

    public boolean checkExternalStoragePermission() {
        // A missing plugin yields true, the same default used by every boolean check in this
        // class.
        if (permissionPlugin == null) return true;
        return permissionPlugin.checkExternalStoragePermission();
    }

    public void checkLocationPermission() {
        if (permissionPlugin == null) return;
        permissionPlugin.checkLocationPermission();
    }

    public boolean checkPermissionState(int type) {
        if (permissionPlugin == null) return true;
        // The type code is passed through unchanged; this class does not check its range.
        return permissionPlugin.checkPermissionState(type);
    }

    public boolean checkReadContactPermission() {
        if (permissionPlugin == null) return true;
        return permissionPlugin.checkReadContactPermission();
    }

    public void checkReadPhonePermission() {
        if (permissionPlugin == null) return;
        permissionPlugin.checkReadPhonePermission();
    }

    public boolean checkRecordAudioPermission() {
        if (permissionPlugin == null) return true;
        return permissionPlugin.checkRecordAudioPermission();
    }

    public boolean checkSMSPermission() {
        if (permissionPlugin == null) return true;
        return permissionPlugin.checkSMSPermission();
    }

    public void checkSdcardCameraPermission() {
        if (permissionPlugin == null) return;
        permissionPlugin.checkSdcardCameraPermission();
    }

    public boolean checkStartPermissions() {
        if (permissionPlugin == null) return true;
        return permissionPlugin.checkStartPermissions();
    }

    public void init() {
        this.permissionPlugin = (IU8Permission) PluginFactory.getInstance().initPlugin(1002);
    }

    public void installApk(String path) {
        if (permissionPlugin == null) return;
        // The path is forwarded as is with no existence check; without a plugin nothing is
        // installed and no error is raised.
        permissionPlugin.installApk(path);
    }

    public boolean isSupport(String methodName) {
        return true;
    }

    /**
     * Arguments mirror the Android permission-result callback; the arrays are passed on without
     * being read here, and results arriving before init() are dropped.
     */
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        if (permissionPlugin == null) return;
        permissionPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

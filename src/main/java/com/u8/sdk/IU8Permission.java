/*
 * Plugin interface, type 1002, for runtime permissions: a start-up check, an entry point for
 * permission results (request code, permission names, grant results), APK install by URL, and
 * per-permission checks, some returning the state as a boolean, plus a state lookup by numeric id.
 */
package com.u8.sdk;

public interface IU8Permission extends IPlugin {
    int PLUGIN_TYPE = 1002;

    boolean checkStartPermissions();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void installApk(String apkUrl);

    void checkCameraPermission();

    void checkBatteryPermission();

    void checkLocationPermission();

    void checkReadPhonePermission();

    boolean checkRecordAudioPermission();

    boolean checkExternalStoragePermission();

    boolean checkReadContactPermission();

    boolean checkSMSPermission();

    void checkSdcardCameraPermission();

    boolean checkPermissionState(int id);
}

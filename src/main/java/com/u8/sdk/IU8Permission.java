package com.u8.sdk;

/**
 * The void checks return nothing to the caller, while the boolean checks report their state
 * directly.
 */
public interface IU8Permission extends IPlugin {
    int PLUGIN_TYPE = 1002;

    boolean checkStartPermissions();

    void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2);

    void installApk(String arg0);

    void checkCameraPermission();

    void checkBatteryPermission();

    void checkLocationPermission();

    void checkReadPhonePermission();

    boolean checkRecordAudioPermission();

    boolean checkExternalStoragePermission();

    boolean checkReadContactPermission();

    boolean checkSMSPermission();

    void checkSdcardCameraPermission();

    boolean checkPermissionState(int arg0);
}

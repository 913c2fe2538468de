/*
 * Shows a web page in a dialog and lets that page talk to the app. It registers a numbered
 * permission table, reads the permission lists from the SDK parameters, and hooks the host
 * activity's callbacks so that permission results come back to this class. It also offers one
 * check-and-request method per permission. initSDK must run first so the callback is installed.
 * Each check method asks through PermissionUtils with a PermissionEvent request code. The system's
 * answer then goes onRequestPermissionResult → onRequestPermissionsResult →
 * PermissionUtils.requestPermissionsResult → the grant switch, which continues the action for that
 * code. All shared state lives in static fields of PermissionUtils, U8SDK and U8Qrcode.
 */
package com.u8.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.u8.sdk.plugin.U8Qrcode;

/**
 * 权限配置
 */
public class PermissionSDK {
    /**
     * Created on the first getInstance call and reused after that, so the table in the constructor
     * is built only once.
     */
    private static PermissionSDK instance;
    private IU8Permission mListener;

    /**
     * Clears the shared table before filling it, so only the eight keys "0" to "7" remain. Keys
     * "1" and "7" both cover external storage, one for reading and one for writing.
     */
    private PermissionSDK() {
        PermissionUtils.PERMISSION_LIST.clear();
        PermissionUtils.PERMISSION_LIST.put("0", Manifest.permission.RECORD_AUDIO);//录音权限
        PermissionUtils.PERMISSION_LIST.put("1", Manifest.permission.READ_EXTERNAL_STORAGE);//存储器
        PermissionUtils.PERMISSION_LIST.put("2", Manifest.permission.CAMERA);//相机
        PermissionUtils.PERMISSION_LIST.put("3", Manifest.permission.READ_CONTACTS);//读取联系人权限
        PermissionUtils.PERMISSION_LIST.put("4", Manifest.permission.ACCESS_FINE_LOCATION);//获取位置权限
        PermissionUtils.PERMISSION_LIST.put("5", Manifest.permission.READ_PHONE_STATE);//读取手机状态权限
        PermissionUtils.PERMISSION_LIST.put("6", Manifest.permission.SEND_SMS);//发送短信权限
        PermissionUtils.PERMISSION_LIST.put("7", Manifest.permission.WRITE_EXTERNAL_STORAGE);//存储器


    }

    public static PermissionSDK getInstance() {
        if (instance == null)
            instance = new PermissionSDK();

        return instance;
    }

    /**
     * 读取参数中的权限字段（以 ; 分隔）
     *
     * @param sdkParams
     */
    public void initSDK(SDKParams sdkParams) {
        Log.e("s6", "initSDK--------PermissionSDK-----------");
        // Tells U8SDK that permission handling is in use before any lists are read.
        U8SDK.getInstance().setUsePermission(true);
        String needPermission = sdkParams.getString("needPermission");

        String requestPermissions = sdkParams.getString("requestPermissions");

        // An empty parameter leaves the matching PermissionUtils array as it was. A value such as
        // "a;b" becomes the array {"a","b"}.
        if (!needPermission.equals("")) {
            PermissionUtils.needPermissions = needPermission.split(";");
        }
        if (!requestPermissions.equals("")) {
            PermissionUtils.requestPermissions = requestPermissions.split(";");
        }

        // Only onActivityResult and onRequestPermissionResult do any work. Every other lifecycle
        // hook is empty.
        U8SDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d("s6", "requestCode==" + requestCode);
                // The install request code resumes the pending install flow in AppInstallUtils
                // rather than any permission logic.
                if (requestCode == AppInstallUtils.REQUEST_INSTALL_CODE) {//检查安装
                    AppInstallUtils.getInstance().installProcess();
                } else if (requestCode == PermissionEvent.ACTIVITY_RESULT_PERMISSION) {
                    // Copies the required list over the request list so the whole required set is
                    // asked for again. The 10007 result is reported only when
                    // requestMultiPermissions returns true.
                    PermissionUtils.requestPermissions = PermissionUtils.needPermissions;
                    if (PermissionUtils.requestMultiPermissions(U8SDK.getInstance().getContext()))
                        U8SDK.getInstance().onResult(10007, "");
                }
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.d("s6", "onRequestPermissionResult-------");
                // Hands off to the outer method so that grant handling is written in one place for
                // both entry points.
                PermissionSDK.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onNewIntent(Intent data) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });


    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils inspects the results and calls back with the request code. Codes with no
        // case here, such as storage, phone state, audio, SMS and contacts, get no follow-up
        // action.
        PermissionUtils.requestPermissionsResult(U8SDK.getInstance().getContext(), requestCode, permissions, grantResults, new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode) {
                switch (requestCode) {
                    case PermissionEvent.CAMERA_PERMISSION://相机
                        // Does the same as the already-granted branch of checkCameraPermission: it
                        // opens the capture screen, then reports 10006.
                        U8Qrcode.getInstance().startCaptureActivity();
                        U8SDK.getInstance().onResult(10006, "");
                        break;
                    case PermissionEvent.LOCATION_PERMISSION://定位：第一次申请后就不再申请了，但别处使用的时候需要检测权限是否通过，而不仅仅是标示
                        // Writes the flag that checkLocationPermission reads to decide whether to
                        // skip asking.
                        PermissionUtils.putBoolean(U8SDK.getInstance().getContext(), "SHOW_LOCATION_TIP", true);
                        break;
                    case PermissionEvent.CODE_MULTI_PERMISSION://多权限申请
                        U8SDK.getInstance().onResult(10007, "");
                        break;
                }
            }
        });
    }


    /**
     * 检查存储器权限
     */
    public boolean checkExternalStoragePermission() {
        // Returns true only when the permission is already held. Otherwise it starts a request and
        // returns false, and the answer arrives later through onRequestPermissionsResult.
        boolean isOpen = false;
        Log.e("s6", "checkExternalStoragePermission----1");
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionEvent.STORAGE_PERMISSION);
        } else {
            isOpen = true;
        }
        return isOpen;

    }

    /**
     * 检查读取手机状态权限
     */
    public void checkPhoneStatePermission() {
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE)) {
            // Calls ActivityCompat directly instead of going through the PermissionUtils request
            // helper. It gives no return value, so callers cannot tell whether the permission was
            // already held.
            ActivityCompat.requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionEvent.PHONESTATE_PERMISSION);
        }
    }

    /**
     * 检测相机权限，已授权时直接打开扫码界面
     */
    public void checkCameraPermission() {
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.CAMERA)) {
            PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.CAMERA}, PermissionEvent.CAMERA_PERMISSION);
        } else {
            U8Qrcode.getInstance().startCaptureActivity();
            U8SDK.getInstance().onResult(10006, "");
        }

    }

    /**
     * 检查定位权限
     */
    public void checkLocationPermission() {
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The flag is written only when a location grant comes back. After that, a missing
            // location permission is not requested again from here.
            if (PermissionUtils.getBoolean(U8SDK.getInstance().getContext(), "SHOW_LOCATION_TIP")) {
                //已经请求过了，不再请求
                return;
            }
            PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionEvent.LOCATION_PERMISSION);
        }
    }

    public void checkBatteryPermission() {

    }

    /**
     * 检查录音权限
     */
    public boolean checkRecordAudioPermission() {
        boolean isOpen = false;
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, PermissionEvent.RADIO_PERMISSION);
        } else {
            isOpen = true;
        }
        return isOpen;

    }

    /**
     * 检查短信发送权限
     */
    public boolean checkSMSPermission() {
        boolean isOpen = false;
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.SEND_SMS)) {
            PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.SEND_SMS}, PermissionEvent.SMS_PERMISSION);
        } else {
            isOpen = true;
        }
        return isOpen;

    }

    /**
     * 检查读取通讯录权限
     */
    public boolean checkReadContactPermission() {
        boolean isOpen = false;
        if (!PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), Manifest.permission.READ_CONTACTS)) {
            PermissionUtils.getInstance().requestPermissions(U8SDK.getInstance().getContext(), new String[]{Manifest.permission.READ_CONTACTS}, PermissionEvent.CONTACTS_PERMISSION);
        } else {
            isOpen = true;
        }
        return isOpen;

    }

    public void checkSdcardCameraPermission() {
    }


    /**
     * 检查权限状态
     *
     * @param permission
     * @return
     */
    public boolean checkPermissionState(String permission) {
        // Only reports the current state of any permission string. It never starts a request.
        return PermissionUtils.getInstance().checkPermission(U8SDK.getInstance().getContext(), permission);
    }
}

/*
 * Runs a runtime permission request for a list of PermissionItem objects passed in the starting
 * intent, then runs the shared static pendingAction and finishes. onCreate reads the extras and
 * calls requestMissingPermissions, which keeps only the permissions not yet granted in
 * permissionMap and asks the system for them. onRequestPermissionsResult sorts required
 * permissions that are still denied into those the system would still prompt for and those it
 * won't. The first group gets a retry dialog; the second gets a dialog that opens the app
 * settings, and coming back from settings re-checks the whole list through onActivityResult.
 * Optional permissions that are denied never block, and when the permission flow completes it goes
 * through finishWithPendingAction.
 */
package com.nd.overseas.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.overseas.r.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求权限的中转页
 */

public class PermissionActivity extends Activity implements PermissionUtils.PermissionResultCallback {

    /**
     * The two request codes tell the system permission result apart from the return from the app
     * settings screen.
     */
    private static final int REQUEST_OPEN_PERMISSION = 123;
    private static final int REQUEST_OPEN_SETTING_PERMISSION = 124;

    /**
     * Keyed by permission name, it holds only the items that were not granted at the last check.
     * It is rebuilt on every requestMissingPermissions call, and the result handler uses it to get
     * each denied permission's required flag and texts back.
     */
    private Map<String, PermissionItem> permissionMap;
    /**
     * When true, both dialogs get a cancel button that still runs the pending action and finishes.
     */
    private boolean showCancel;
    /**
     * System UI visibility flags from the caller; 0 leaves both the activity and its dialogs as
     * they are.
     */
    private int uiOptions;
    /**
     * The full list from the intent, kept so that returning from settings checks every item again,
     * not only the last subset that was asked for.
     */
    private ArrayList<PermissionItem> requestedPermissions;
    /**
     * Static, so it is shared by every instance. It is run once when the flow ends and set to null
     * in onDestroy.
     */
    private static Runnable pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A saved state means the activity is being recreated. Since no request state is saved, it
        // finishes instead of picking the flow up again.
        if (savedInstanceState == null) {
            if (intent == null) {
                finish();
            } else {
                uiOptions = intent.getIntExtra("ui_options", 0);
                requestedPermissions = (ArrayList<PermissionItem>) intent.getSerializableExtra("request_permissions");
                showCancel = intent.getBooleanExtra("show_cancel", false);
                // A missing or empty list finishes at once without running the pending action.
                if (requestedPermissions != null && !requestedPermissions.isEmpty()) {
                    requestMissingPermissions(requestedPermissions);
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the static field to null keeps a finished run's action from being run or held by
        // a later instance.
        pendingAction = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume, so the same bar state holds after coming back from the
        // settings screen.
        applyUiOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; whatever the user did in settings, the full original list is
        // checked again.
        if (requestCode == REQUEST_OPEN_SETTING_PERMISSION) {
            requestMissingPermissions(requestedPermissions);
        }
    }

    private void requestMissingPermissions(List<PermissionItem> requestedPermissions) {
        if (requestedPermissions == null) {
            finish();
        } else {
            // The map is cleared before reuse so entries from an earlier round can't be asked for
            // again by mistake.
            if (permissionMap == null) {
                permissionMap = new HashMap<>();
            } else {
                permissionMap.clear();
            }

            // 过滤已授权的权限
            for (PermissionItem item : requestedPermissions) {
                boolean granted = PermissionUtils.isPermissionGranted(this, item.permission);
                if (!granted) {
                    permissionMap.put(item.permission, item);
                }
            }

            if (permissionMap.isEmpty()) {
                // 如果已授权所有权限，则直接执行回调任务
                finishWithPendingAction();
            } else {
                // For example, if CAMERA and STORAGE are requested and CAMERA is already granted,
                // only STORAGE goes to the system.
                PermissionUtils.requestPermissionsCompat(PermissionActivity.this, permissionMap.keySet().toArray(new String[0]), REQUEST_OPEN_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read; each permission's state is queried again through
        // PermissionUtils.
        if (requestCode == REQUEST_OPEN_PERMISSION) {
            final List<PermissionItem> rationalePermItemList = new ArrayList<PermissionItem>();
            List<PermissionItem> noPromptPermItemList = new ArrayList<PermissionItem>();
            for (String perm : permissions) {
                boolean allowed = PermissionUtils.isPermissionGranted(this, perm);
                if (!allowed) {
                    // A name not found in the map gives null, and that permission is then skipped.
                    PermissionItem requestedItem = permissionMap.get(perm);
                    boolean rationale = PermissionUtils.shouldShowRationale(this, perm);
                    // After a denial, true means the system will still show the prompt. False
                    // means the user chose not to be asked again, so only the settings screen can
                    // grant it.
                    if (rationale) {
                        if (requestedItem != null && requestedItem.required) {
                            rationalePermItemList.add(requestedItem);
                        }
                    } else {
                        if (requestedItem != null && requestedItem.required) {
                            noPromptPermItemList.add(requestedItem);
                        }
                    }
                }
            }

            // The retry dialog takes priority. Required permissions that were denied for good are
            // handled only in a later round where nothing can be retried.
            if (rationalePermItemList.size() > 0) {
                StringBuilder explain = new StringBuilder();
                for (PermissionItem item : rationalePermItemList) {
                    if (!TextUtils.isEmpty(item.rationale)) {
                        explain.append(item.rationale).append("\n");
                    }
                }
                int length = explain.length();
                // Drops the trailing newline; Math.max keeps the range valid when no item has a
                // rationale. For example, "A\nB\n" of length 4 becomes "A\nB", while an empty
                // builder gives "".
                showConfirmDialog(explain.subSequence(0, Math.max(length - 1, 0)).toString(),
                        getString(Res.string.nd_alert_default_confirm_tip),
                        new Runnable() {
                            @Override
                            public void run() {
                                // Asks again only for the items that can still be prompted, and
                                // permissionMap is rebuilt from that smaller list.
                                requestMissingPermissions(rationalePermItemList);
                            }
                        });
            } else if (noPromptPermItemList.size() > 0) {
                StringBuilder permission = new StringBuilder();
                for (PermissionItem item : noPromptPermItemList) {
                    if (!TextUtils.isEmpty(item.displayName)) {
                        permission.append(item.displayName).append(",");
                    }
                }
                int length = permission.length();
                // Same trimming for the trailing comma: "Phone,Storage," becomes "Phone,Storage".
                String permissionNameString = permission.subSequence(0, Math.max(length - 1, 0)).toString();
                showConfirmDialog(String.format(getString(Res.string.open_permission_dialog_desc), permissionNameString),
                        getString(Res.string.nd_set_now),
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                // From Gingerbread on, opens this package's app details page;
                                // older versions open the general application settings list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                } else {
                                    // pre-2.3
                                    intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                                }
                                // The return comes back to onActivityResult with
                                // REQUEST_OPEN_SETTING_PERMISSION, which starts the check over.
                                startActivityForResult(intent, REQUEST_OPEN_SETTING_PERMISSION);
                            }
                        });
            } else {
                // No required permission is still denied, so the flow ends and the pending action
                // runs.
                finishWithPendingAction();
            }

        }
    }

    /**
     * The dialog can't be cancelled by back or an outside tap, so only its buttons close it. The
     * positive button runs the given action.
     */
    private void showConfirmDialog(String message, String confirmTip, final Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(Res.string.apply_permission))
                .setMessage(message)
                .setCancelable(false);

        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishWithPendingAction();
                        }
                    });
        }

        final AlertDialog dialog = builder.setPositiveButton(confirmTip, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                }).show();

        // The dialog has its own window, so the activity's flags don't reach it. uiOptions are set
        // on its decor view and set again whenever the system changes its visibility.
        if (uiOptions != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }
    }

    /**
     * Back is swallowed so the flow can end only through the dialog buttons or the permission
     * result.
     */
    @Override
    public void onBackPressed() {
        // nothing
    }

    /**
     * Posted to the UI thread. An exception from the action, including a null pendingAction, is
     * printed, and finish still runs.
     */
    private void finishWithPendingAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    pendingAction.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    private void applyUiOptions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && uiOptions != 0) {
            // Either the hide flag or the layout-hide flag counts as a request to hide that bar.
            final boolean hideNavigation = ((uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) >  0)
                    || ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) >  0);
            final boolean hideActionBar = ((uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) >  0)
                    || ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) >  0);
            int options = 0;
            if (hideNavigation) {
                // A request to hide always sets the hide and layout flags together.
                options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (hideActionBar) {
                options = options | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            if (hideNavigation || hideActionBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sticky immersive mode from KitKat on lets bars shown by a swipe hide again
                    // by themselves.
                    options |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                options &= 0x7ffffeff; // 清除 SYSTEM_UI_FLAG_LAYOUT_STABLE 与最高位
            }

            final Window window = getWindow();
            if (window != null) {
                // Translucent navigation is added only in landscape, and only when navigation is
                // being hidden.
                if (hideNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                window.getDecorView().setSystemUiVisibility(options);
                final int finalOptions = options;
                // Whenever the system changes the bar visibility, the computed options are set
                // again.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        window.getDecorView().setSystemUiVisibility(finalOptions);
                    }
                });
            }
        }
    }
}

/*
 * UI-thread handler that turns update, loading and exit events into changes on COSActivity's
 * screen. Progress messages drive the loading text, bar and speed hint. Error, verify-failure,
 * update, network and exit messages open UpdateDialogActivity or UpdateDialog with a matching
 * callback object, and each callback reaches back to the activity through its owner field.
 * BUILD_GL_VIEW sets up the native dump tool and then inserts the GL view into rootLayout.
 */
package com.nd.heslg;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.ConfigConst;
import com.nd.heslg.tools.Constant;
import com.nd.heslg.tools.S3UpdateCallBack;
import com.nd.heslg.tools.Utils;
import com.nd.heslg.widget.UpdateDialog;
import com.nd.heslg.widget.UpdateDialogActivity;
import com.mirorex.sdk.update.gcloud.GCloudHelper;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.ExceptionHandler;
import com.mirorex.sdk.utils.MachineTester;
import com.mirorex.sdk.utils.VersionConst;
import com.u8.sdk.plugin.U8DCloud;
import com.u8.sdk.plugin.U8LeBian;

import java.io.File;
import java.util.Locale;

class UpdateHandler extends Handler {
    final COSActivity activity;

    UpdateHandler(COSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(COSActivity.logTag, " GCloudHandler msg.what " + msg.what);
        switch (msg.what) {
            case Constant.SHOW_REDOWNLOAD_SO_UI: {
                // Shows the loading layout only; loadingView keeps whatever visibility it had.
                activity.loadingLayout.setVisibility(View.VISIBLE);
                break;
            }
            case Constant.UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW: {
                activity.loadingLayout.setVisibility(View.VISIBLE);
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            }
            case Constant.SENT_JNI_RENDER_FINISHED: {
                activity.onRenderFinished();
                break;
            }
            case Constant.ON_PROGRESS: {
                // maxsize and versionnumber come from the bundle as strings, while stage, progress
                // and currentsize are ints; getInt gives 0 for an absent key.
                String maxSize = (String) msg.getData().get("maxsize");
                final int stage = msg.getData().getInt("curversionstage");
                final int currentProgress = msg.getData().getInt("currentprogress");
                // 添加当前下载的文件大小 更新显示
                final int currentSize = msg.getData().getInt("currentsize");
                final String versionNumber = (String) msg.getData().get("versionnumber");
                final Resources resources = activity.getResources();

                // Only stage 10, stages 71 to 79 and stages from 90 up refresh the text, hint and
                // bar here. Stage 69 is handled separately below, and every other stage leaves the
                // screen untouched.
                if (stage == 10 || (stage >= 71 && stage <= 79) || (stage >= 90)) {
                    // Utils.getUpdateStepStr maps the stage number to a string resource id.
                    activity.loadingText.setText(resources.getString(Utils.getUpdateStepStr(stage)));

                    // A total size of exactly "0" hides the hint rather than showing a size.
                    if (maxSize.equals("0")) {
                        activity.hintText.setVisibility(View.GONE);
                    } else {
                        // Size and speed appear only while ConstUtil.bIsShowUpdateText is set;
                        // VerifyFailCallback turns it on when its dialog is dismissed.
                        if (ConstUtil.bIsShowUpdateText) {
                            // 添加显示当前下载速度的数据 拼接字符串
                            activity.hintText.setVisibility(View.VISIBLE);
                            String tmpSize;
                            // Values from 1024 up are divided by 1024.0 with one decimal, so 1536
                            // reads "1.5Mb/s". Anything below stays whole, so 512 reads "512kb/s".
                            if (currentSize >= 1024) {
                                double rateSize = currentSize / 1024.0;
                                tmpSize = String.format(Locale.getDefault(), "%.1fMb/s", rateSize);
                            } else {
                                tmpSize = String.format(Locale.getDefault(), "%dkb/s", currentSize);
                            }
                            // The resource pattern receives total size, speed text and version
                            // number in that order.
                            String hint = String.format(Locale.getDefault(), resources.getString(R.string.finish_loading_hint), maxSize, tmpSize, versionNumber);
                            activity.hintText.setText(hint);
                        } else {
                            activity.hintText.setVisibility(View.GONE);
                        }
                    }

                    // The bar and the label both take currentprogress as given, so 42 shows as
                    // 42%.
                    activity.progressBar.setProgress(currentProgress);
                    activity.percentText.setText(String.format(Locale.getDefault(), "%d%%", currentProgress));
                }

                // Stage 69 picks its text from the plugin's update type. Types 1 and 4 show the
                // package check text and type 2 the resource check text. Any other type keeps the
                // previous text, and the hint is hidden in all cases.
                if (stage == 69) {
                    int type = U8DCloud.getInstance().getUpdateType();

                    if (type == 1 || type == 4) {
                        activity.loadingText.setText(resources.getString(R.string.on_check_apk_update));
                    } else if (type == 2) {
                        activity.loadingText.setText(resources.getString(R.string.on_check_source_update));
                    }

                    activity.hintText.setVisibility(View.GONE);
                    activity.progressBar.setProgress(currentProgress);
                    activity.percentText.setText(String.format(Locale.getDefault(), "%d%%", currentProgress));
                }

                // This runs after the block above, so for stage 10, stages 74 to 79 and stages 90
                // to 93 the hint is hidden even if it was just filled. Only stages 71 to 73 and
                // those from 94 up can keep it visible.
                if (stage == 10 || (stage >= 74 && stage <= 79)
                        || (stage >= 90 && stage <= 93)) {
                    activity.hintText.setVisibility(View.GONE);
                }
                break;
            }
            case Constant.ON_ERROR: {
                Resources resources = activity.getResources();
                // arg1 is the code placed into the message, and arg2 picks the dialog. A value of
                // 1 uses the memory_error_hint text, 2 the update_error_hint text with a styled
                // span, and any other value a generic text without the code.
                int errorCode = msg.arg1;
                int tag = msg.arg2;
                if (tag == 1) // 空间不足错误
                {
                    String memoryFailMessage = String.format(Locale.getDefault(), resources.getString(R.string.memory_error_hint), String.valueOf(errorCode));
                    UpdateDialogActivity.setCallback(new DialogCloseCallback(this));
                    UpdateDialogActivity.start(memoryFailMessage, "", null, UpdateDialogActivity.DialogType.OK, activity);
                } else if (tag == 2) {
                    String updateFailMessage = String.format(Locale.getDefault(), resources.getString(R.string.update_error_hint), String.valueOf(errorCode));
                    SpannableString span = new SpannableString(updateFailMessage);
                    // The orange span covers the text between the first "(" and the first ")", so
                    // "failed (retry)" styles "retry". With no "(" indexOf gives -1 and the span
                    // starts at 0; with no ")" it runs to the end.
                    int netSetIndex = updateFailMessage.indexOf("(");

                    int end = updateFailMessage.indexOf(")");
                    if (end == -1) {
                        end = updateFailMessage.length();
                    }
                    span.setSpan(new OrangeLinkSpan(this), netSetIndex + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // All three branches use DialogCloseCallback, so confirming any error dialog
                    // finishes the activity.
                    UpdateDialogActivity.setCallback(new DialogCloseCallback(this));
                    UpdateDialogActivity.start(updateFailMessage, "", span, UpdateDialogActivity.DialogType.OK, activity);
                } else {
                    String otherFailMessage = activity.getResources().getString(R.string.other_error_hint);
                    UpdateDialogActivity.setCallback(new DialogCloseCallback(this));
                    UpdateDialogActivity.start(otherFailMessage, "", null, UpdateDialogActivity.DialogType.OK, activity);
                }
                break;
            }
            case Constant.CHECK_UPDATE: {
                // Fills the bar and hides the hint without touching the loading text.
                activity.progressBar.setProgress(100.0f);
                activity.percentText.setText("100%");
                activity.hintText.setVisibility(View.GONE);
                break;
            }
            case Constant.COPY_FILE_START: {
                activity.progressBar.setProgress(100.0f);
                activity.percentText.setText("100%");
                // Copying starts the S3UpdateCallBack flow only when ASYNC_DOWNLOAD equals 3;
                // otherwise only the bar is filled.
                if (Constant.ASYNC_DOWNLOAD == 3) {
                    S3UpdateCallBack.start(activity);
                }
                break;
            }
            case Constant.DO_AFTER_VERIFY_FILE_FAIL: {
                // Stops and hides the spinner before the fix-or-exit dialog. Its
                // VerifyFailCallback either exits the activity or reports the verification failure
                // to the update SDK.
                activity.rotateImage.clearAnimation();
                activity.rotateImage.setVisibility(View.INVISIBLE);
                Resources resources = activity.getResources();
                String message = resources.getString(R.string.on_file_need_check);
                // When the activity is finishing, no dialog is started and no callback is set.
                if (activity != null && !activity.isFinishing()) {
                    UpdateDialogActivity.start(message, "", null, UpdateDialogActivity.DialogType.FIX_EXIT, activity);
                    UpdateDialogActivity.setCallback(new VerifyFailCallback(this));
                }
                break;
            }
            case Constant.SHOW_FORCE_UPDATE_DIALOG: {
                // Forced-update prompt with OK and cancel; UpdateConfirmCallback chooses the
                // action from the release channel and plugin support.
                UpdateDialogActivity.start(activity.getResources().getString(R.string.on_check_new_version), "", null, UpdateDialogActivity.DialogType.OK_CANCEL, activity);
                UpdateDialogActivity.setCallback(new UpdateConfirmCallback(this));
                break;
            }
            case Constant.SHOW_UPDATE_DIALOG: {
                Resources resources = activity.getResources();
                // realsize and networkstate are read as strings and formatted into the two message
                // lines of an UpdateDialog. Both button listeners call the update SDK and then
                // dismiss that dialog.
                String realSize = (String) msg.getData().get("realsize");
                String networkState = (String) msg.getData().get("networkstate");
                String messageReal = String.format(Locale.getDefault(), resources.getString(R.string.on_check_new_resversion), realSize);
                String messageNet = String.format(Locale.getDefault(), resources.getString(R.string.current_network), networkState);
                if (activity != null && !activity.isFinishing()) {
                    UpdateDialog updateDialog = new UpdateDialog(activity);
                    updateDialog.setMessage(messageReal, messageNet, UpdateDialog.ButtonType.OK_CANCEL);
                    updateDialog.setOkClickListener(new ConfirmUpdateClickListener(this, updateDialog));
                    updateDialog.setCancelClickListener(new CancelUpdateClickListener(this, updateDialog));
                    updateDialog.show();
                }
                break;
            }
            case Constant.SHOW_NO_NETWORK_DIALOG: {
                Resources resources = activity.getResources();
                String message = resources.getString(R.string.no_network_hint);
                if (activity != null && !activity.isFinishing()) {
                    // The no-network dialog uses ExitCallback, so confirming finishes the
                    // activity.
                    UpdateDialogActivity.start(message, "", null, UpdateDialogActivity.DialogType.OK, activity);
                    UpdateDialogActivity.setCallback(new ExitCallback(this));
                }
                break;
            }
            case Constant.ON_EXITGAME: {
                // Only type 1 acts, exiting at once; any other value is ignored.
                int type = msg.arg1;
                if (type == 1) {
                    activity.exitActivity();
                }
                break;
            }
            case Constant.UI_ON_EXIT_GAME: {
                int type = msg.arg1;
                // Type 0 asks first through LeaveConfirmCallback, type 1 exits without asking, and
                // other values do nothing. CommonUiBridge.exitCommonUI sends this message with its
                // state in arg1.
                if (type == 0) {
                    if (activity != null && !activity.isFinishing()) {
                        Resources resources = activity.getResources();
                        UpdateDialogActivity.start(resources.getString(R.string.on_sure_to_leave), "", null, UpdateDialogActivity.DialogType.OK_CANCEL, activity);
                        UpdateDialogActivity.setCallback(new LeaveConfirmCallback(this));
                    }
                } else if (type == 1) {
                    activity.exitActivity();
                }
                break;
            }
            case Constant.onOBBCloseLoading: {
                activity.rotateImage.clearAnimation();
                // INVISIBLE hides the spinner but keeps its space in the layout.
                activity.rotateImage.setVisibility(View.INVISIBLE);
                break;
            }
            case Constant.onOBBShowLoading: {
                activity.rotateImage.setVisibility(View.VISIBLE);
                Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_image_loading);
                activity.rotateImage.startAnimation(rotateAnimation);
                break;
            }
            case Constant.BEGIN_LOADSO_FILE: {
                // With ConstUtil.NEED_UPDATE set, an update query is sent before the screen
                // switches to the finished loading state.
                if (ConstUtil.NEED_UPDATE) {
                    U8LeBian.getInstance().queryUpdate();
                }
                activity.activityParent.setVisibility(View.GONE);
                activity.rotateImage.setVisibility(View.VISIBLE);
                Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_image_loading);
                activity.rotateImage.setAnimation(rotateAnimation);
                activity.loadingText.setText(activity.getResources().getString(R.string.on_finish_loading));
                activity.progressBar.setProgress(100.0f);
                activity.percentText.setText("100%");
                break;
            }
            case Constant.BUILD_GL_VIEW: {
                if (GCloudHelper.mIsSourceUpdate) {
                    activity.hintText.setVisibility(View.VISIBLE);
                }

                // dummyPathTail joins the version name and resource name with "_". For example
                // "1.2" and "res" give "1.2_res", and on a "/" separator system serverDir becomes
                // "dump/<package>/1.2_res". The machine tag appends the OS release and "_v7".
                String dummyPathTail = VersionConst.version_name + "_" + VersionConst.resource_name;
                String serverDir = "dump" + File.separator + activity.getPackageName() + File.separator + dummyPathTail;

                String phoneType = Build.VERSION.RELEASE; //  获取系统版本号
                // Every Throwable is caught, including a missing native method, so the GL view
                // below is still built if the dump tool cannot start.
                try {
                    GL2JNILib.dummy(ConstUtil.mStrWorkDir, serverDir,
                            MachineTester.getMachineName() + "_" + dummyPathTail + "_" + phoneType + "_v7",
                            "tel:",
                            ConstUtil.BUG_TOOL_TYPE == ConstUtil.TOOL_DUMMY);// init dummy bug tool
                    // The exception handler is set up only when the dump tool type is selected,
                    // the same test passed as dummy's last argument.
                    if (ConstUtil.TOOL_DUMMY == ConstUtil.BUG_TOOL_TYPE)//init BugTool
                    {
                        ExceptionHandler handler = ExceptionHandler.getInstance();
                        handler.init(activity);
                        Log.i(COSActivity.logTag, "BugTool initDummy ......");
                    }
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }


                ConfigConst.readSourceVersion(activity);
                activity.glView = new GL2JNIView(activity.getApplication(), activity.getWindow(), 8);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Index 0 makes the GL view the first child of rootLayout, so it is drawn beneath
                // every other child.
                activity.rootLayout.addView(activity.glView, 0, params);
                activity.glView.setVisibility(View.VISIBLE);

                // The asset manager is passed to native code only after the GL view has been
                // created and added.
                GL2JNILib.nativeSetAssetManager(activity);

                break;
            }
        }
    }
}

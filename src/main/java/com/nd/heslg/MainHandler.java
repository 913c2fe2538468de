/*
 * UI-thread handler for chat input and the package download screen. Messages 1 and 5 create or
 * reuse the static ChatDialog, in plain-text or password mode, and show it unless it is already
 * visible. Messages 2 to 4 drive its keyboard and dismissal. 100 lists the downloadable packages,
 * and 104 and 105 show download progress and completion. The chat dialog is shared static state on
 * COSActivity, so each chat case checks it or creates it before use.
 */
package com.nd.heslg;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.AsyncDownload;
import com.nd.heslg.widget.ChatDialog;
import com.mirorex.sdk.update.gcloud.GCloudHelper;

import java.util.Locale;

class MainHandler extends Handler {
    final COSActivity activity;

    MainHandler(COSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(COSActivity.logTag, " GCloudHandler msg.what " + msg.what);
        switch (msg.what) {
            case 1:
                // 显示ChatFragment
                try {

                    // The dialog is created once and then reused; later messages only replace its
                    // text.
                    if (COSActivity.chatDialog == null) {
                        COSActivity.chatDialog = new ChatDialog(activity, (String) msg.obj);
                    } else {
                        COSActivity.chatDialog.setText((String) msg.obj);
                    }
                    // Set back to plain text on every show, because case 5 leaves the shared
                    // dialog in password mode.
                    COSActivity.chatDialog.setInputType(InputType.TYPE_CLASS_TEXT);

                    Dialog dialog = COSActivity.chatDialog.getDialog();
                    // getDialog is null before the fragment's first show, so that also leads to
                    // show; an already visible dialog is left alone and only logged.
                    if (dialog == null || !dialog.isShowing()) {
                        COSActivity.chatDialog.show(activity.fragmentManager, "chatDialog");

                    } else {
                        Log.d(COSActivity.logTag, " dialogFrg is Showing() ");
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed so a failing message does not escape
                    // handleMessage.
                    e.printStackTrace();
                }
                break;
            case 2:
                // 显示键盘
                try {
                    if (COSActivity.chatDialog != null) {
                        COSActivity.chatDialog.showKeyboard(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // 隐藏聊天框
                    if (COSActivity.chatDialog != null) {
                        // The key length limit is put back to 1000 before the dialog closes.
                        GL2JNIView.limitKeyLength = 1000;
                        COSActivity.chatDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                //显示限制长度
                if (COSActivity.chatDialog != null) {
                    COSActivity.chatDialog.updateKeyboard(0);
                }
                break;
            case 5: {
                //密码输入框
                try {
                    if (COSActivity.chatDialog == null) {
                        COSActivity.chatDialog = new ChatDialog(activity, (String) msg.obj);
                    } else {
                        COSActivity.chatDialog.setText((String) msg.obj);
                    }
                    // The password type stays on the shared dialog until case 1 sets the input
                    // type back to plain text.
                    COSActivity.chatDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Dialog dialog = COSActivity.chatDialog.getDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        COSActivity.chatDialog.show(activity.fragmentManager, "chatDialog");
                    } else {
                        Log.d(COSActivity.logTag, " dialogFrg is Showing() ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 104: {
                Resources resources = activity.getResources();
                // arg1 is the total and arg2 the amount done. The product is taken in float and
                // the cast truncates: arg1 200 with arg2 50 gives 25, and arg1 3 with arg2 1 gives
                // 33.
                int progress = (int) (msg.arg2 * 100.0f / msg.arg1);
                activity.progressBar.setProgress(progress);
                activity.percentText.setText(String.format(Locale.getDefault(), "%d%%", progress));
                activity.hintText.setVisibility(View.VISIBLE);
                // The hint pattern receives the total first and the done count second.
                activity.hintText.setText(String.format(Locale.getDefault(), resources.getString(R.string.on_update_asyncdown_process), msg.arg1, msg.arg2));
                break;
            }
            case 105: {
                Resources resources = activity.getResources();
                activity.hintText.setVisibility(View.GONE);
                // Completion passes arg1 for both slots, so the hidden hint reads total of total.
                activity.hintText.setText(String.format(Locale.getDefault(), resources.getString(R.string.on_update_asyncdown_process), msg.arg1, msg.arg1));
                // Swaps the progress area for the spinning image and the finish text and sets the
                // bar to 100%. The shared library is loaded only after that.
                activity.activityParent.setVisibility(View.GONE);
                activity.rotateImage.setVisibility(View.VISIBLE);
                Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_image_loading);
                activity.rotateImage.setAnimation(rotateAnimation);
                activity.loadingText.setText(activity.getResources().getString(R.string.on_finish_loading));
                activity.progressBar.setProgress(100.0f);
                activity.percentText.setText("100%");
                GCloudHelper.LoadSoFile();
                break;
            }
            case 100: {
                // Builds the list on the spot and replaces the whole content view.
                // ApkItemClickListener maps the displayed text back through AsyncDownload.apkList
                // and restores rootLayout when an entry is picked.
                final ListView list = new ListView(COSActivity.activeInstance);
                ArrayAdapter<String> apk = new ArrayAdapter<String>(COSActivity.activeInstance, android.R.layout.simple_list_item_1, AsyncDownload.getApkList());
                list.setAdapter(apk);
                list.setOnItemClickListener(new ApkItemClickListener(this));
                activity.setContentView(list);
                break;
            }
        }
    }
}

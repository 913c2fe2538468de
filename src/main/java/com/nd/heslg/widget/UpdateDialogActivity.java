/*
 * Shows a message in an activity sized as a centred dialog, with buttons chosen by DialogType.
 * start puts the content, network state and type into the intent extras but passes the styled text
 * through a static field. onCreate then runs initViews, which finds the views, sets a font, sizes
 * the window, registers a receiver for the ExitApp action and finally calls bindData to fill in
 * the text and buttons. sendExitBroadcast sends that action, so every instance still registered
 * receives it.
 */
package com.nd.heslg.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.heslg.R;
import com.nd.heslg.tools.Typefaces;

public class UpdateDialogActivity extends Activity {

    private Context activityContext;
    private TextView contentText;
    private TextView okText;
    private TextView okSingleText;
    private TextView cancelText;
    private TextView netStateText;
    private DialogType dialogType;

    /**
     * Registered for ExitApp in initViews and unregistered in onDestroy.
     */
    protected BroadcastReceiver exitReceiver = new CloseActivityReceiver(this);
    /**
     * Static and overwritten by every start call, even with null; when set, it replaces the plain
     * content text.
     */
    private static SpannableString spannableContent;

    /**
     * Public and static, so one callback is shared by every instance.
     */
    public static DialogCallback callback;

    /**
     * 发送ExitApp广播
     *
     * @param context
     */
    public static void sendExitBroadcast(Activity context) {
        final Intent intent = new Intent();
        // An implicit broadcast with no target package; any receiver registered for ExitApp gets
        // it.
        intent.setAction("ExitApp");
        context.sendBroadcast(intent);
    }

    public static void setCallback(DialogCallback callback) {
        UpdateDialogActivity.callback = callback;
    }

    /**
     * 打开消息窗口
     */
    public static void start(String content, String netState, SpannableString spannableContent, DialogType type, Context context) {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("netState", netState);
        UpdateDialogActivity.spannableContent = spannableContent;
        bundle.putSerializable("type", type);
        intent.putExtras(bundle);
        intent.setClass(context, UpdateDialogActivity.class);
        // The intent adds no new-task flag, so context should be an Activity.
        context.startActivity(intent);
    }

    private float getDensity() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    protected void initViews() {
        View view = View.inflate(UpdateDialogActivity.this, R.layout.update_dialog, null);
        UpdateDialogActivity.this.setContentView(view);

        // Uses activityContext, which onCreate sets before calling initViews.
        Typeface typeFace = Typefaces.get(activityContext, "fonts/msyh.ttc");

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setTypeface(typeFace);

        contentText = (TextView) view.findViewById(R.id.tv_content);
        contentText.setTypeface(typeFace);
        okText = (TextView) view.findViewById(R.id.tv_ok);
        okText.setTypeface(typeFace);
        okSingleText = (TextView) view.findViewById(R.id.tv_ok2);
        okSingleText.setTypeface(typeFace);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        cancelText.setTypeface(typeFace);
        netStateText = (TextView) view.findViewById(R.id.tv_netstate);
        netStateText.setTypeface(typeFace);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        float density = getDensity();
        // 385 by 204 dp converted to pixels; at density 2.0 that is 770 by 408.
        attributes.width = (int) (385 * density);
        attributes.height = (int) (204 * density);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        IntentFilter pushMsgFilter = new IntentFilter();
        pushMsgFilter.addAction("ExitApp");//监听ExitApp广播
        registerReceiver(exitReceiver, pushMsgFilter);

        // Called last because it needs the views found above.
        bindData();
    }

    /**
     * Picks the button labels bindData shows; OK shows a single button, and the other types show a
     * pair.
     */
    public static enum DialogType {
        /**
         * 确定和取消
         */
        OK_CANCEL,
        /**
         * 是和否
         */
        YES_NO,
        /**
         * 重试和取消
         */
        RETRY_CANCEL,
        /**
         * 只有一个确定按钮
         */
        OK,
        /**
         * 修复和退出
         */
        FIX_EXIT
    }

    View.OnClickListener cancelListener = new UpdateDialogCancelClickListener(this);

    View.OnClickListener okListener = new UpdateDialogOkClickListener(this);

    public void bindData() {

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // Without extras the activity closes and the views stay unfilled.
            finish();
        } else {
            String content = extras.getString("content");
            String netState = extras.getString("netState");
            // A missing type gives null, which matches no branch below, so the layout's default
            // texts and visibility remain.
            dialogType = (DialogType) extras.getSerializable("type");
            if (spannableContent != null) {
                contentText.setText(spannableContent);
            } else {
                contentText.setText(content);
            }
            netStateText.setText(netState);
            if (dialogType == DialogType.OK_CANCEL) {
                // Only OK_CANCEL shows the network state line.
                netStateText.setVisibility(View.VISIBLE);
                okSingleText.setVisibility(View.GONE);
                okText.setText(R.string.ok);
                cancelText.setText(R.string.cancel);
            } else if (dialogType == DialogType.YES_NO) {
                netStateText.setVisibility(View.GONE);
                okSingleText.setVisibility(View.GONE);
                okText.setText(R.string.yes);
                cancelText.setText(R.string.no);
            } else if (dialogType == DialogType.RETRY_CANCEL) {
                netStateText.setVisibility(View.GONE);
                okSingleText.setVisibility(View.GONE);
                okText.setText(R.string.retry);
                cancelText.setText(R.string.cancel);
            } else if (dialogType == DialogType.OK) {
                netStateText.setVisibility(View.GONE);
                // OK mode shows just the single button and hides the pair.
                okSingleText.setVisibility(View.VISIBLE);
                okSingleText.setText(R.string.ok);
                okText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
            } else if (dialogType == DialogType.FIX_EXIT) {
                netStateText.setVisibility(View.GONE);
                okSingleText.setVisibility(View.GONE);
                okText.setText(R.string.btn_fix);
                cancelText.setText(R.string.btn_exit);
            }
            cancelText.setOnClickListener(cancelListener);
            // The single OK button shares the cancel listener, so in OK mode pressing it takes the
            // cancel path.
            okSingleText.setOnClickListener(cancelListener);
            okText.setOnClickListener(okListener);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be set before initViews, which reads it to load the font.
        activityContext = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        unregisterReceiver(exitReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface DialogCallback {
        public void onConfirm();

        public void onDismiss();
    }
}

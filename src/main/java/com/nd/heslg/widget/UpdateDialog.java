/*
 * Update prompt dialog. The constructor inflates update_dialog, applies one font to the title,
 * content, buttons and network-state text, and sizes the window to 385 by 204 dp, centered,
 * ignoring outside touches. setMessage fills in the texts, then chooses which buttons and labels
 * show based on ButtonType. Callers attach behaviour to the two-button pair through
 * setOkClickListener and setCancelClickListener. Because initView runs inside the constructor,
 * these setters work right after construction.
 */
package com.nd.heslg.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.heslg.R;
import com.nd.heslg.tools.Typefaces;

/**
 * 升级提示窗口
 */
public class UpdateDialog extends Dialog {
    private TextView contentView;
    private TextView cancelButton;
    private TextView okButton;
    private TextView okOnlyButton;
    private TextView netStateView;
    private ButtonType buttonType;
    private Context context;

    public UpdateDialog(Context context) {
        super(context, R.style.cos_activity_Dialog);
        this.context = context;
        // initView must run before any setter, since it is what assigns every TextView field those
        // setters dereference.
        initView();
    }

    private float getDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout's root layout params are dropped, which is
        // why the size is set on the window below.
        View updateView = inflater.inflate(R.layout.update_dialog, null);
        setContentView(updateView);

        Typeface typeface = Typefaces.get(context, "fonts/msyh.ttc");
        ((TextView) updateView.findViewById(R.id.tv_title)).setTypeface(typeface);
        contentView = (TextView) updateView.findViewById(R.id.tv_content);
        contentView.setTypeface(typeface);
        okButton = (TextView) updateView.findViewById(R.id.tv_ok);
        okButton.setTypeface(typeface);
        okOnlyButton = (TextView) updateView.findViewById(R.id.tv_ok2);
        okOnlyButton.setTypeface(typeface);
        cancelButton = (TextView) updateView.findViewById(R.id.tv_cancel);
        cancelButton.setTypeface(typeface);
        netStateView = (TextView) updateView.findViewById(R.id.tv_netstate);
        netStateView.setTypeface(typeface);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        float density = getDensity(context);
        // Sizes are in dp scaled by display density; for example, a density of 2.0 gives 770 by
        // 408 pixels.
        lp.width = (int) (385 * density);
        lp.height = (int) (204 * density);

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        // Touching outside the dialog does not close it, so the user has to act through the
        // buttons.
        this.setCanceledOnTouchOutside(false);
    }

    public void setOkClickListener(android.view.View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    /**
     * When buttonType is null or matches no branch, only the two texts change and button
     * visibility and labels stay as they were. Branches other than OK never touch the visibility
     * of okButton or cancelButton, so those keep whatever state the layout or an earlier OK call
     * left.
     */
    public void setMessage(String content, String netstate, ButtonType buttonType) {
        this.buttonType = buttonType;
        contentView.setText(content);
        netStateView.setText(netstate);

        if (this.buttonType == ButtonType.OK_CANCEL) {
            // The network-state line is shown only for OK_CANCEL and OK_SKIP; the other types hide
            // it.
            netStateView.setVisibility(View.VISIBLE);
            okOnlyButton.setVisibility(View.GONE);
            okButton.setText(R.string.ok);
            cancelButton.setText(R.string.cancel);
        } else if (this.buttonType == ButtonType.YES_NO) {
            netStateView.setVisibility(View.GONE);
            okOnlyButton.setVisibility(View.GONE);
            okButton.setText(R.string.yes);
            cancelButton.setText(R.string.no);
        } else if (this.buttonType == ButtonType.RETRY_CANCEL) {
            netStateView.setVisibility(View.GONE);
            okOnlyButton.setVisibility(View.GONE);
            okButton.setText(R.string.retry);
            cancelButton.setText(R.string.cancel);
        } else if (this.buttonType == ButtonType.OK) {
            netStateView.setVisibility(View.GONE);
            // OK uses the separate single button tv_ok2 and hides the two-button pair.
            okOnlyButton.setVisibility(View.VISIBLE);
            okOnlyButton.setText(R.string.ok);
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else if (this.buttonType == ButtonType.FIX_EXIT) {
            netStateView.setVisibility(View.GONE);
            okOnlyButton.setVisibility(View.GONE);
            okButton.setText(R.string.btn_fix);
            cancelButton.setText(R.string.btn_exit);
        } else if (this.buttonType == ButtonType.OK_SKIP) {
            netStateView.setVisibility(View.VISIBLE);
            okOnlyButton.setVisibility(View.GONE);
            okButton.setText(R.string.ok);
            cancelButton.setText(R.string.skip);
        }

    }

    public void setCancelClickListener(android.view.View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Each constant selects one branch in setMessage, which determines button labels and
     * visibility.
     */
    public static enum ButtonType {
        OK_CANCEL, YES_NO, RETRY_CANCEL, OK, FIX_EXIT, OK_SKIP
    }

}

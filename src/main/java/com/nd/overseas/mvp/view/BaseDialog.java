/*
 * Base for full-screen, non-cancelable dialogs tied to an Activity. Each dialog registers with
 * DialogManager when constructed and is removed in onStop. The constructor snapshots the
 * activity's system UI flags; onCreate uses that snapshot to hide the status and navigation bars
 * on the dialog window, and closeDialog writes it back to the activity. A Handler serializes
 * showing, hiding and removing a touch-blocking loading overlay laid over the dialog's content
 * frame. Subclasses supply a title through getTitleId and can turn the overlay off through
 * loadingEnable.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.NotchUtil;

public abstract class BaseDialog extends Dialog implements BaseView {
    private static final String TAG = "BaseDialog";
    /**
     * Message codes for mHandler. The loading methods only post these, so overlay changes happen
     * later on the handler's looper, in posting order.
     */
    private static final int MSG_SHOW_LOADING = 9001;
    private static final int MSG_HIDE_LOADING = 9002;
    private static final int MSG_REMOVE_LOADING = 9003;
    /**
     * Created lazily on the first show and reset to null on remove, so the next show builds and
     * attaches a fresh overlay.
     */
    private LinearLayout mLoadingLayout = null;
    private Activity mContext;
    /**
     * Activity decor-view flags captured at construction, with LAYOUT_STABLE cleared afterwards
     * when it was set. A value of 0 means no flag was captured, and then neither hideSystemUi nor
     * resetActivityUiOptions does anything.
     */
    private int activityUiOptions = 0;

    /**
     * setCancelable(false) stops the back key and outside touches from cancelling. The dialog
     * joins DialogManager here, before subclass constructors run, and leaves it in onStop or in
     * show when the activity is finishing.
     */
    private BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setCancelable(false);
        DialogManager.addDialog(this);

        //initActivityUiOptions
        initActivityUiOptions(context);
    }

    /**
     * Every subclass goes through this constructor, so all of them get the full-screen theme.
     */
    BaseDialog(Activity context) {
        this(context, Res.style.nd_dialog_full);
    }

    @Override
    public Activity getActivityContext() {
        return mContext;
    }


    /**
     * hideSystemUi runs before super.onCreate and before any subclass sets content. The notch flag
     * is applied only when the SDK's app info asks for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        //hide SystemUi
        hideSystemUi();

        super.onCreate(savedInstanceState);

        if (SdkCore.getInstance().getAppInfo().showNotch()) {
            NotchUtil.setNotchScreenFlag(getWindow());
        }
    }


    /**
     * After inflating, the window is stretched to fill the screen (-1 is MATCH_PARENT for width
     * and height), then the shared title and close views are wired. Subclasses therefore get their
     * title from getTitleId with no extra call.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(-1, -1);
        }
        initTitle();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(-1, -1);
        }
        initTitle();
    }

    /**
     * Title text is set only when the layout has the shared title view and getTitleId returns
     * something other than 0 or -1. The base returns 0, so by default the layout's own text stays.
     * A shared close view calls closeDialog, not dismiss, so the activity flags are restored and
     * any subclass override of closeDialog runs.
     */
    private void initTitle() {
        TextView titleView = findViewById(Res.id.nd_tv_dialog_title);
        int titleResId = getTitleId();
        if (titleView != null && (titleResId != -1) && (titleResId != 0)) {
            titleView.setText(titleResId);
        }
        View closeView = findViewById(Res.id.nd_iv_dialog_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        }
    }

    /**
     * Acts through DialogManager's stack of dialogs rather than on this instance directly.
     */
    public void onBack() {
        DialogManager.closeTopAndShowNext();
    }

    /**
     * Removing the overlay is only queued, so it runs after dismiss returns. super.dismiss also
     * closes a hidden dialog (isShowing is false then); repeated calls do nothing.
     */
    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss->" + toString());
        removeLoading();
        hideInputKey();
        super.dismiss();
    }

    /**
     * Dialog calls onStop when dismissed, so DialogManager drops this dialog only once it has
     * actually closed.
     */
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop->" + toString());
        super.onStop();
        DialogManager.removeDialog(this);
    }

    /**
     * Called from dismiss before super.dismiss, while the decor view still holds its window token.
     */
    private void hideInputKey() {
        InputMethodManager imm = (InputMethodManager)
                this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Window window = this.getWindow();
        if (imm != null && window != null) {
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * When loadingEnable returns false, no overlay is ever created. Hide and remove still post
     * their messages and do nothing when no overlay exists.
     */
    @Override
    public void showLoading() {
        if (loadingEnable()) {
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        }
    }

    @Override
    public void hideLoading() {
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    public void removeLoading() {
        mHandler.sendEmptyMessage(MSG_REMOVE_LOADING);
    }

    /**
     * Builds a centered large indeterminate spinner inside a LinearLayout whose touch listener
     * consumes every event, so taps do not reach the dialog views beneath. The overlay is attached
     * over android.R.id.content only when that view is a FrameLayout.
     */
    private void initProgressBar(Context context) {
        Log.d(TAG, "initProgressBar()->mProgressBar=" + mLoadingLayout);
        mLoadingLayout = new LinearLayout(context);
        mLoadingLayout.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        bar.setIndeterminate(true);
        Drawable drawable = bar.getContext().getResources().getDrawable(Res.drawable.nd_progress_large);
        bar.setIndeterminateDrawable(drawable);
        mLoadingLayout.addView(bar, new ViewGroup.LayoutParams(-2, -2));
        mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            if (contentView instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                ((FrameLayout) contentView).addView(mLoadingLayout, params);
            }
        }
    }


    /**
     * The first showLoading after a removeLoading creates and attaches a new overlay here.
     */
    private void showProgressBar() {
        if (mLoadingLayout == null) {
            initProgressBar(getContext());
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the overlay and drops the reference. dismiss queues this, so showing the same
     * dialog again starts without an overlay.
     */
    private void removeProgressBar() {
        if (mLoadingLayout != null) {
            View contentView = findViewById(android.R.id.content);
            if (contentView != null) {
                if (contentView instanceof FrameLayout) {
                    ((FrameLayout) contentView).removeView(mLoadingLayout);
                }
            }
            mLoadingLayout = null;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so loading calls from any
     * thread change the views on that thread. Returning false lets Handler's own handleMessage run
     * as well, which does nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    showProgressBar();
                    break;
                case MSG_HIDE_LOADING:
                    hideProgressBar();
                    break;
                case MSG_REMOVE_LOADING:
                    removeProgressBar();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Subclasses return a string resource id; 0 or -1 leaves the title view untouched.
     */
    protected int getTitleId() {
        return 0;
    }

    /**
     * Override and return false to suppress the loading overlay.
     */
    protected boolean loadingEnable() {
        return true;
    }

    @Override
    public void show() {
        // If the activity is missing or finishing, the dialog is unregistered and closed instead
        // of shown. Callers get no signal that showing was skipped.
        if (mContext == null || mContext.isFinishing()) {
            DialogManager.removeDialog(this);
            closeDialog();
            return;
        }
        super.show();
    }

    /**
     * Dismisses and restores the activity's captured flags. Subclasses override this to add their
     * own steps, such as re-showing another dialog or notifying a presenter.
     */
    @Override
    public void closeDialog() {
        dismiss();
        resetActivityUiOptions();
    }

    /**
     * Writes the captured flags back to the activity decor view. It runs inline on the main thread
     * and is otherwise posted to the UI thread. For example, a captured FULLSCREEN|HIDE_NAVIGATION
     * gets exactly those bits again once the dialog closes. It does nothing when the captured
     * value is 0.
     */
    private void resetActivityUiOptions() {
        if (activityUiOptions != 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 11) {
                        getActivityContext().getWindow()
                                .getDecorView()
                                .setSystemUiVisibility(activityUiOptions);
                    }
                }
            };
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                getActivityContext().runOnUiThread(runnable);
            }
        }
    }

    /**
     * Snapshots the activity flags on API 11 and above. When LAYOUT_STABLE is set, a UI-thread
     * task removes that bit from both the snapshot and the activity on API 16 and above. For
     * example, STABLE|FULLSCREEN becomes FULLSCREEN, so the activity lacks STABLE now and after
     * restore. runOnUiThread runs the task at once on the main thread and later from other
     * threads.
     */
    private void initActivityUiOptions(final Activity context) {
        if (Build.VERSION.SDK_INT >= 11) {
            activityUiOptions = context.getWindow()
                    .getDecorView()
                    .getSystemUiVisibility();
            if ((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            activityUiOptions = activityUiOptions & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            context.getWindow()
                                    .getDecorView()
                                    .setSystemUiVisibility(activityUiOptions);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the dialog flags from scratch instead of copying the snapshot. Either fullscreen bit
     * yields both FULLSCREEN and LAYOUT_FULLSCREEN, and either navigation bit yields both
     * HIDE_NAVIGATION and LAYOUT_HIDE_NAVIGATION. On KitKat and above, IMMERSIVE and
     * IMMERSIVE_STICKY are added when either group applies. A snapshot with only LAYOUT_FULLSCREEN
     * gives FULLSCREEN|LAYOUT_FULLSCREEN|IMMERSIVE|IMMERSIVE_STICKY. A snapshot with neither group
     * gives 0.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 16
                && activityUiOptions != 0) {
            boolean hideNavigation = (activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0
                    || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0;
            boolean fullscreen = (activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0
                    || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0;

            int currentUiOptions = 0;
            if (fullscreen) {
                currentUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (hideNavigation) {
                currentUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (fullscreen || hideNavigation) {
                currentUiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    currentUiOptions = currentUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE;
                    currentUiOptions = currentUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }
            final Window window = this.getWindow();
            if (window != null) {
                // In landscape with navigation hidden on KitKat and above, the dialog window also
                // gets a translucent navigation bar.
                if (hideNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (mContext.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    }
                }
                // A final copy lets the listener below reapply exactly the flags set now, for
                // example after a swipe reveals the bars.
                final int finalOptions = currentUiOptions;
                window.getDecorView().setSystemUiVisibility(currentUiOptions);

                // keep the dialog's UI options when the system UI visibility changes
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            window.getDecorView().setSystemUiVisibility(finalOptions);
                        }
                    }
                });
            }

        }

    }

}

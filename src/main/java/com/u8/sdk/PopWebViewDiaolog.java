/*
 * The dialog's constructor calls init, which inflates the layout, stores the web view in a static
 * field, starts a load timer and loads the URL. It also registers a JavaScript bridge named "Cos".
 * Each bridge call posts a numbered message to MyHandler: 0 ends the app, 1 checks the load
 * timeout, 2 forwards text to the UWebViewSDK listener, and 3 opens the app's store page.
 * resultToWeb reads the static web view to push share results back into the page. dismiss clears
 * that field and passes the dialog's type to the UWebViewSDK listener.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.u8.sdk.utils.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PopWebViewDiaolog extends Dialog implements View.OnClickListener {
    private FrameLayout popLayout;
    private X5WebView webView;
    /**
     * Holds the web view of the most recently initialised dialog so the static resultToWeb can
     * reach it. dismiss clears it only if it still points at this dialog's view.
     */
    private static X5WebView shownWebView;
    private ProgressBar webview_pb;
    private ImageButton closeBtn;
    String mCurrentUrl;
    int width;
    int height;
    /**
     * Created when the class is initialised, so it is bound to the looper of the thread that first
     * loads this class.
     */
    private static Handler mHandler = new Handler();
    ShareDialogFragment dialog;

    ConfirmDialog confirm;
    MyHandler handler;
    Context ctx;
    int type;
    String params;
    private Timer timeOutTimer;
    int itemSelect = 255;
    /**
     * When true, the back key and the bridge's closeApp both end the app, and touching outside
     * does not cancel the dialog.
     */
    private boolean isForce = false;
    /**
     * The delay in milliseconds before the timer first sends message 1.
     */
    private long timeOutSec = 10000;

    public PopWebViewDiaolog(Context context) {
        super(context);
    }

    public PopWebViewDiaolog(Context context, int theme, String params, int type, String source_list, boolean isforce,
                             int w, int h) {
        // Every field is assigned before init runs, because init loads mCurrentUrl and reads
        // isForce.
        super(context, theme);
        this.type = type;
        Log.d("s6", "---PopWebViewDiaolog params----" + params + "");
        this.params = params;
        mCurrentUrl = source_list;
        ctx = context;
        isForce = isforce;
        width = w;
        height = h;
        init();
    }

    @Override
    public void onBackPressed() {
        // Swaps in a tiny empty page so the current page stops before the default back handling
        // runs.
        if (webView != null)
            webView.loadData("<a></a>", "text/html", "utf-8");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The order of checks matters. An open confirm dialog takes any key first. Next, in forced
        // mode, back ends the app. Otherwise back walks the web history, and only when there is no
        // history does the key reach the default handler.
        if (confirm != null && confirm.isShowing()) {
            confirm.dismiss();
        } else if (isForce && keyCode == KeyEvent.KEYCODE_BACK) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
                webView.goBack();
            } else
                return super.onKeyDown(keyCode, event);
        }
        return true;

    }

    /**
     * Registered under the name "Cos", so page script calls methods such as Cos.getParams(). Most
     * methods post a message instead of touching views themselves.
     */
    public class CosBoxJSObject {

        @JavascriptInterface
        public String getParams() {
            Log.d("s6", "---web params----" + params + "");
            // Returns the params string given to the constructor without changing it.
            return params;
        }

        @JavascriptInterface
        public void sendParams(String p) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = p;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void closeWeb() {
            Log.d("s6", "---web closeWeb----");
            // Goes through destroryWeb, which moves the teardown onto the UI thread.
            destroryWeb();
        }
        @JavascriptInterface
        public void toMarket() {
            Log.d("s6", "---web toMarket----");
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
        @JavascriptInterface
        public void closeApp() {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getShareParams(String path, String content, String titlename, String titleUrl, String imgurl,
                                   int flag) {
            // Each call builds a new object in the static WebShareParams.shareParams field,
            // replacing any earlier one.
            WebShareParams.shareParams = new WebShareParams();
            WebShareParams.shareParams.setContent(content);
            WebShareParams.shareParams.setFlag(flag);
            WebShareParams.shareParams.setImgurl(imgurl);
            WebShareParams.shareParams.setPath(path);
            WebShareParams.shareParams.setTitlename(titlename);
            WebShareParams.shareParams.setTitlePath(titleUrl);
        }

        @JavascriptInterface
        public String getChannelId() {
            // Returns the current channel as text, for example 12 becomes "12".
            return String.valueOf(U8SDK.getInstance().getCurrChannel());
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 finishes the game activity and then ends the process.
            if (msg.what == 0) {

                Log.d("s6", "---web closeApp--333--");
                U8SDK.getInstance().getContext().finish();// 关闭游戏
                System.exit(0);// 关闭虚拟机
            } else if (msg.what == 1) {
                // Message 1 hides the spinner only when loading has reached at least 80 percent.
                // Below that it just logs. Either way the timer is cancelled, so this check
                // happens once.
                if (webView.getProgress() < 80) {
                    Log.e("S6", "DroidGap: TIMEOUT ERROR! - calling webViewClient");
                } else {
                    webview_pb.setVisibility(View.GONE);
                }
                timeOutTimer.cancel();
                timeOutTimer.purge();
            } else if (msg.what == 2) {
                // Message 2 is dropped when no listener is set on UWebViewSDK.
                if (UWebViewSDK.getInstance().listener != null) {
                    UWebViewSDK.getInstance().listener.sendParams((String) msg.obj);
                }
            } else if (msg.what == 3) {//market
                // Message 3 first tries the store app package set on the intent. If nothing
                // resolves it, it clears the package and opens the web store page for the same
                // package name. FLAG_ACTIVITY_NEW_TASK is added on this intent.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + U8SDK.getInstance().getContext().getPackageName()));
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(U8SDK.getInstance().getContext().getPackageManager()) != null) {
                    // 找到了应用商店
                    U8SDK.getInstance().getContext().startActivity(intent);
                } else {
                    // 没找到应用商店，改用网页地址打开
                    intent.setPackage(null);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + U8SDK.getInstance()
                            .getContext().getPackageName()));
                    U8SDK.getInstance().getContext().startActivity(intent);
                }
            }
        }
    }

    protected void hideBottomUIMenu() {
        // API levels 12 to 18 only hide the navigation bar. Level 19 and above also go fullscreen
        // with sticky immersive mode. Level 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void init() {
        // Must be created first, because both the timer task and the bridge methods send messages
        // through it.
        handler = new MyHandler();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LayoutInflater inflater = (LayoutInflater) U8SDK.getInstance().getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.setContentView(inflater.inflate(
                ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.layout.pop_webview"), null));

        webView = (X5WebView) findViewById(
                ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_webView"));
        // Published before loading so that resultToWeb can reach this page as soon as it exists.
        shownWebView = webView;
        // WebView progressBar
        webview_pb = (ProgressBar) findViewById(
                ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.webview_pb"));
        webview_pb.setVisibility(View.VISIBLE);
        closeBtn = (ImageButton) findViewById(
                ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_close_btn"));
        // The close button starts hidden. When clicked it tears down the page and dismisses the
        // dialog.
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                destroryWeb();
            }
        });
        // A finished load hides the spinner and cancels the timer, so message 1 is normally not
        // sent for a page that loads quickly.
        webView.setOnFinish(new X5WebView.OnFinishListener() {
            @Override
            public void doAfterFinish() {
                webview_pb.setVisibility(View.GONE);
                timeOutTimer.cancel();
                timeOutTimer.purge();
            }
        });
        timeOutTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // First fires after timeOutSec (10000 ms) and then repeats every 1 ms. It stops when
        // message 1 or the finish listener cancels it.
        timeOutTimer.schedule(tt, timeOutSec, 1);
        // Any error from loading, including a native-library link error, is printed and swallowed,
        // so the dialog is still built.
        try {
            webView.loadUrl(mCurrentUrl);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        // 注册一个js和java代码交互的对象
        webView.addJavascriptInterface(new CosBoxJSObject(), "Cos");
        webView.requestFocus();
        // In forced mode, a touch outside the dialog does not dismiss it.
        this.setCanceledOnTouchOutside(!isForce);
        hideBottomUIMenu();

    }

    public void destroryWeb() {
        // Reachable from the bridge and from the close button. The view work and dismiss both run
        // on the activity's UI thread, whatever thread made the call.
        U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    // Clears the cache, blanks the page and frees memory before closing, so the
                    // page's script and content go away with the dialog.
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.freeMemory();
                }
                PopWebViewDiaolog.this.dismiss();
            }
        });

    }

    private float getDensity() {
        DisplayMetrics dm = U8SDK.getInstance().getContext().getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Removes a uid query part. For "a?uid=5&b=1", "uid=5&" is cut, leaving "a?b=1". For
     * "a?uid=5", there is no &, so "?uid=5" is cut, leaving "a". Because .* is greedy, everything
     * from uid= to the last & is removed.
     */
    private String stripUidForUrl(String url) {
        if (url.contains("&")) {
            url = url.replaceAll("uid=.*&", "").replaceAll("&uid=.*", "");
        } else {
            url = url.replaceAll("\\?uid=.*", "");
        }
        return url;
    }

    public static void resultToWeb(final String result) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the static field once, so the null check and the load use the same view.
                X5WebView webView = shownWebView;
                if (webView != null) {

                    // Maps the share platform name to a code: Wechat 1, WechatMoments 2, QQ 4,
                    // QZone 8. Any other name gives 0.
                    int type = 0;
                    if (result.equals("Wechat")) {//微信
                        type = 1;//朋友
                    } else if (result.equals("WechatMoments")) {
                        type = 2;
                    } else if (result.equals("QQ")) {
                        type = 4;
                    } else if (result.equals("QZone")) {
                        type = 8;
                    }
                    String channel = U8SDK.getInstance().getCurrChannel() + "";
                    Log.e("result", "--------share result---" + type + "----channel=" + channel);
                    // Calls the page's shareSuccess function with the channel and the code as
                    // quoted strings, for example shareSuccess('12','4') for a QQ share.
                    webView.loadUrl("javascript:shareSuccess('" + channel + "','" + type + "')");
                }
            }
        });
    }

    @Override
    public void dismiss() {

        super.dismiss();
        // Clears the static field only when it still holds this dialog's view, so a newer dialog's
        // view is kept.
        if (shownWebView == webView) {
            shownWebView = null;
        }
        if (UWebViewSDK.getInstance().listener != null) {
            // Passes the type given at construction so the listener can tell which dialog closed.
            UWebViewSDK.getInstance().listener.closeWeb(type);
        }

    }

    @Override
    public void onClick(View v) {

        // Acts only while a web view exists. Forward and back first check that history allows the
        // move.
        if (webView != null) {
            if (v.getId() == R.id.forward) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            } else if (v.getId() == R.id.back) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            } else if (v.getId() == R.id.refresh) {
                webView.reload();
            } else if (v.getId() == R.id.stop_bi) {
                webView.stopLoading();
            }
        }

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}

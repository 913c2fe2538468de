/*
 * Shows a web page full-screen, taking its address, flags and params from the launching Intent. It
 * has toolbar buttons for back, forward, stop/reload, share and close, plus an exit confirmation
 * panel. Page-load callbacks in CosWebViewClient update the toolbar and mCurrentUrl, and send
 * links to other hosts or non-http schemes to outside apps. Page script reaches the activity
 * through the "Cos" bridge object, whose view and app work is queued as numbered messages on a
 * Handler made in onCreate. Share results return through the static resultToWeb, which works only
 * while the static webView set in onCreate and cleared in onDestroy is present.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.u8.sdk.plugin.U8NDOverseasShare;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Hashtable;

public class WebViewActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Starts as the "url" extra and is replaced by each finished page's URL. The share button also
	 * rewrites it without its uid parameter before sharing it.
	 */
	String mCurrentUrl;
	private ArrayList<String> mHistoryURLs = new ArrayList<String>();

	/**
	 * Static so that the static resultToWeb can reach the page without an instance; a later
	 * onCreate replaces it and onDestroy nulls it, so each use checks for null.
	 */
	static private X5WebView webView;

	private ImageButton share;
	private ImageButton mStopBtn;
	private ImageButton mRefreshBtn;
	private ImageButton forward;
	private ImageButton back;
	private ImageButton mForwardUnclickableBtn;
	private ImageButton mBackUnclickableBtn;
	private ImageView close;
	private RelativeLayout toolbar;
	private RelativeLayout popWindowExit;

	/**
	 * Created when the class loads, so it is bound to the Looper of the thread that loaded the
	 * class; resultToWeb posts through it.
	 */
	private static Handler mHandler = new Handler();
	int itemSelect = 0XFF;
	/**
	 * Set from the "isForce" extra; when true the back key opens the exit panel instead of moving
	 * back in the page history.
	 */
	private boolean isForce = false;
	/**
	 * Receives bridge requests as message codes: 0 shows the exit panel, 1 forwards page params, 3
	 * opens the store page.
	 */
	MyHandler handler;
	/**
	 * The "params" extra, handed back unchanged to page script by getParams.
	 */
	String params;
	/**
	 * Typefaces keyed by asset path and shared by every instance; getFonts locks it so a font is
	 * created only once.
	 */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	/**
	 * Before the default back handling runs, the page content is replaced with a tiny empty
	 * document.
	 */
	public void onBackPressed() {
		if (webView != null) {
			webView.loadData("<a></a>", "text/html", "utf-8");
		}
		super.onBackPressed();
	}

	/**
	 * Checks run in order, and the first three consume the key by returning true. Any key closes
	 * an open exit panel, back in forced mode opens it, and back otherwise steps back through page
	 * history when possible. For example, with isForce false and history present, back calls
	 * goBack and the activity stays open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (popWindowExit.getVisibility() == View.VISIBLE) {
			popWindowExit.setVisibility(View.GONE);
		} else if (isForce && keyCode == KeyEvent.KEYCODE_BACK) {
			popWindowExit.setVisibility(View.VISIBLE);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	protected void onResume() {
		super.onResume();
		hideBottomUIMenu(this);
	}

	/**
	 * Called from onResume so the flags come back each time the activity returns to the front. API
	 * 12 to 18 only hide navigation; 19 and up add fullscreen and sticky immersive mode, so bars
	 * swiped in hide again. API 11 and below are left unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void hideBottomUIMenu(Activity act) {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = act.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			View decorView = act.getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * A failed load returns null and stores nothing, so the next call for the same path tries
	 * again.
	 */
	public Typeface getFonts(Context c, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
					cache.put(assetPath, t);
				} catch (Exception e) {
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MyHandler();
		// Fullscreen, keep-screen-on and hidden keyboard with resize are set on the window before
		// any content exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Layout and view ids are resolved by name at run time through ResourceHelper rather than
		// through generated constants.
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.cos_webview"));
		webView = (X5WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.webView"));
		toolbar = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.toolbar"));
		popWindowExit = (RelativeLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.webview_pop_exit"));

		share = (ImageButton) findViewById(ResourceHelper.getIdentifier(this, "R.id.share_ib"));
		TextView title = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.pop_title"));
		TextView content = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.pop_content"));
		TextView pop_cancel = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.pop_cancel"));
		TextView pop_confirm = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.pop_confirm"));
		Typeface fontFace = getFonts(this, "fonts/font_wh.ttf");
		title.setTypeface(fontFace);
		content.setTypeface(fontFace);
		pop_cancel.setTypeface(fontFace);
		pop_confirm.setTypeface(fontFace);

		pop_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindowExit.setVisibility(View.GONE);
			}
		});
		pop_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes this activity and the SDK's host activity, then ends the whole process.
				finish();
				U8SDK.getInstance().getContext().finish();
				System.exit(0);
			}
		});

		// The client is set before the first loadUrl so that the first page load also drives the
		// toolbar and the host check.
		webView.setWebViewClient(new CosWebViewClient());
		webView.setAcitivty(this);
		if (getIntent() != null) {
			mCurrentUrl = getIntent().getStringExtra("url");
			boolean isShowShare = getIntent().getBooleanExtra("isShowShare", false);
			isForce = getIntent().getBooleanExtra("isForce", false);
			boolean isHide = getIntent().getBooleanExtra("isHideBar", false);
			if (isHide) {
				toolbar.setVisibility(View.GONE);
				// setBackgroundResource on the next line replaces this transparent background.
				webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
				webView.setBackgroundResource(ResourceHelper.getResource(this, "R.color.webview_load_bg"));
			}
			if(!isShowShare){
				share.setVisibility(View.GONE);
			}

			params = getIntent().getStringExtra("params");
		}
		// Catching Throwable keeps a failed load, including a native link error, to a logged stack
		// trace, and the activity stays open.
		try {
			webView.loadUrl(mCurrentUrl);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable thr){
			thr.printStackTrace();
		}

		close = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "R.id.stop"));
		back = (ImageButton) findViewById(ResourceHelper.getIdentifier(this, "R.id.back"));
		forward = (ImageButton) findViewById(ResourceHelper.getIdentifier(this, "R.id.forward"));

		mBackUnclickableBtn = (ImageButton) findViewById(ResourceHelper.getIdentifier(this, "R.id.backUnclickable"));
		mForwardUnclickableBtn = (ImageButton) findViewById(
				ResourceHelper.getIdentifier(this, "R.id.forwardUnclickable"));

		back.setOnClickListener(this);
		forward.setOnClickListener(this);

		mStopBtn = (ImageButton) findViewById(ResourceHelper.getIdentifier(this, "R.id.stop_bi"));
		mStopBtn.setOnClickListener(this);
		mRefreshBtn = (ImageButton) findViewById(ResourceHelper.getIdentifier(this, "R.id.refresh"));
		mRefreshBtn.setOnClickListener(this);

		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCurrentUrl keeps the stripped form until the next page finishes. The page's
				// notifyShare is asked first, and this thread sleeps 200 ms before sharing title
				// and URL. Sharing goes through the overseas plugin when it is ready and through
				// U8User otherwise, with platform 5 in both cases.
				mCurrentUrl = stripUidForUrl(mCurrentUrl);
				if (webView != null) {
					webView.loadUrl("javascript:notifyShare()");
					try {
						Thread.currentThread().sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.i("S6", mCurrentUrl);
					if(U8NDOverseasShare.getInstance().isPluginInited()){
						ShareParams params = new ShareParams();
						params.setTitle(webView.getTitle());
						params.setTitleUrl(mCurrentUrl);
						params.setSourceName("");
						params.setSourceUrl("");
						params.setContent(webView.getTitle());
						params.setUrl(mCurrentUrl);
						params.setPlatform(5);
						U8NDOverseasShare.getInstance().share(params);
					} else {
						U8User.getInstance().share(WebViewActivity.this, 5, webView.getTitle(), mCurrentUrl,
								webView.getTitle(), null, mCurrentUrl);
					}
				}
			}
		});

		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				destroryWeb();
			}
		});
		changeBackForwordBtnState();
		webView.addJavascriptInterface(new CosBoxJSObject(), "Cos");

	}

	/**
	 * Posted to the SDK context's UI thread because closeWeb calls it from the bridge, whose
	 * methods run on a WebView background thread. History is cleared and about:blank is loaded
	 * before finish.
	 */
	public void destroryWeb() {
		Log.d("s6", "destroryWeb----------");
		U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (webView != null) {
					webView.clearHistory();
					webView.loadUrl("about:blank");
				}
				Log.d("s6", "destroryWeb-----222-----");
				finish();
			}
		});
	}

	// Removes the uid query parameter from the URL
	private String stripUidForUrl(String url) {
		// If any "&" is present, a uid pair and its trailing "&" are removed first, and then a uid
		// pair led by "&". For example, "h?a=1&uid=7&b=2" becomes "h?a=1&b=2", and "h?a=1&uid=7"
		// becomes "h?a=1". Without "&", everything from "?uid=" to the end goes, so "h?uid=7"
		// becomes "h".
		String tmp = url;
		if (url.contains("&")) {
			tmp = url.replaceAll("uid=[^&]*&", "").replaceAll("&uid=[^&]*", "");
		} else {
			tmp = url.replaceAll("\\?uid=.*", "");
		}
		return tmp;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void openFileChooseProcess() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		startActivityForResult(Intent.createChooser(i, "test"), 0);
	}

	/**
	 * Maps a platform name to a code, with 1, 2, 4 and 8 for the four names and 0 for any other.
	 * It then calls the page's shareSuccess with the channel and that code. For example, "QZone"
	 * on channel 12 loads javascript:shareSuccess('12','8'). After onDestroy the null check makes
	 * it do nothing.
	 */
	static public void resultToWeb(final String result) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					int type = 0;
					if (result.equals("Wechat")) {
						type = 1;
					} else if (result.equals("WechatMoments")) {
						type = 2;
					} else if (result.equals("QQ")) {
						type = 4;
					} else if (result.equals("QZone")) {
						type = 8;
					}

					String channel = String.valueOf(U8SDK.getInstance().getCurrChannel());

					webView.loadUrl("javascript:" + "shareSuccess('" + channel + "','" + type + "')");
				}
			}
		});
	}

	/**
	 * Clears the static view and the shared share params, so a later resultToWeb is ignored and
	 * the next page starts without old share data.
	 */
	protected void onDestroy() {
		webView = null;
		WebShareParams.shareParams = null;
		super.onDestroy();
	}

	/**
	 * For back and for forward, only one button of each pair is visible: the active one when the
	 * view can move that way, the unclickable one otherwise. Runs in onCreate and after each page
	 * finishes.
	 */
	private void changeBackForwordBtnState() {
		if (webView != null) {
			if (webView.canGoForward()) {
				forward.setVisibility(View.VISIBLE);
				mForwardUnclickableBtn.setVisibility(View.GONE);
			} else {
				forward.setVisibility(View.GONE);
				mForwardUnclickableBtn.setVisibility(View.VISIBLE);

			}
			if (webView.canGoBack()) {
				back.setVisibility(View.VISIBLE);
				mBackUnclickableBtn.setVisibility(View.GONE);
			} else {
				back.setVisibility(View.GONE);
				mBackUnclickableBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (webView != null) {
			// Ids are looked up again on each click. Share and close have their own listeners, so
			// they never reach this method.
			if (v.getId() == ResourceHelper.getIdentifier(this, "R.id.forward")) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			} else if (v.getId() == ResourceHelper.getIdentifier(this, "R.id.back")) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			} else if (v.getId() == ResourceHelper.getIdentifier(this, "R.id.refresh")) {
				webView.reload();
			} else if (v.getId() == ResourceHelper.getIdentifier(this, "R.id.stop_bi")) {
				webView.stopLoading();
			}
		}

	}

	/**
	 * The stop button shows while a page loads and the refresh button is hidden; doAfterStop
	 * reverses this when the load finishes.
	 */
	private void doAfterStartLoading() {
		if (mStopBtn.getVisibility() != View.VISIBLE) {
			mStopBtn.setVisibility(View.VISIBLE);
		}

		if (mRefreshBtn.getVisibility() != View.GONE) {
			mRefreshBtn.setVisibility(View.GONE);
		}
	}

	private void doAfterStop() {
		if (mStopBtn.getVisibility() != View.GONE) {
			mStopBtn.setVisibility(View.GONE);
		}

		if (mRefreshBtn.getVisibility() != View.VISIBLE) {
			mRefreshBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only X5WebView's chooser request is handled here; every other request code is passed on
		// to U8SDK.
		if (requestCode == X5WebView.FILE_CHOOSER_REQUEST) {

            if (resultCode == RESULT_OK) {

            	if (intent != null) {

					// The first callback takes a single Uri and the second an array. Only one of
					// them is answered, then nulled so it cannot be answered twice. An OK result
					// with no Intent answers neither.
					if (webView.mFileUploadCallbackFirst != null) {
						webView.mFileUploadCallbackFirst.onReceiveValue(intent.getData());
						webView.mFileUploadCallbackFirst = null;
		            } else if (webView.mFileUploadCallbackSecond != null) {

		            	// A single data string wins; otherwise, on API 16 and up, each ClipData
		            	// item becomes one entry, so three picked files give an array of three.
		            	// With neither, or on an exception, null is passed.
		            	Uri[] dataUris = null;
		            	try{
		            		if (intent.getDataString() != null) {
								dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
	                        }
		                    else {
	                        	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	                        		      if (intent.getClipData() != null) {
	                        		    	  int numSelectedFiles = intent.getClipData().getItemCount();
	                        		    	  dataUris = new Uri[numSelectedFiles];

	                        		    	  for (int i = 0; i < numSelectedFiles; i++) {
												dataUris[i] = intent.getClipData().getItemAt(i).getUri();
	                        		            }
	                        			}
	                        		}
	                        	}
		            	}
		            	catch(Exception e){}

		            	webView.mFileUploadCallbackSecond.onReceiveValue(dataUris);
		                webView.mFileUploadCallbackSecond = null;
		            }
                }
            } else {

            	// On a cancelled or failed pick the waiting callback gets null, so the page's file
            	// input is released.
            	if (webView.mFileUploadCallbackFirst != null) {
            		webView.mFileUploadCallbackFirst.onReceiveValue(null);
		            webView.mFileUploadCallbackFirst = null;
	            } else if (webView.mFileUploadCallbackSecond != null) {
            		webView.mFileUploadCallbackSecond.onReceiveValue(null);
		            webView.mFileUploadCallbackSecond = null;
	            }
            }
        } else {
			U8SDK.getInstance().onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Exposed to page script as "Cos" and called on the bridge thread. getParams and getChannelId
	 * return values directly, while view or app work goes through handler.
	 */
	public class CosBoxJSObject {
		@JavascriptInterface
		public String getParams() {
			return params;
		}

		@JavascriptInterface
		public void sendParams(String webParams) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = webParams;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void closeWeb() {
			destroryWeb();
		}

		@JavascriptInterface
		public void closeApp() {
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void toMarket() {
			Log.d("s6", "---web toMarket----");
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

		/**
		 * Only stores the page's share data in the shared static WebShareParams, replacing any
		 * earlier data, and shares nothing; showShare stores the same fields and then shares at
		 * once.
		 */
		@JavascriptInterface
		public void getShareParams(String path, String content, String titlename, String titleUrl, String imgurl,
				int flag) {
			WebShareParams.shareParams = new WebShareParams();
			WebShareParams.shareParams.setContent(content);
			WebShareParams.shareParams.setFlag(flag);
			WebShareParams.shareParams.setImgurl(imgurl);
			WebShareParams.shareParams.setPath(path);
			WebShareParams.shareParams.setTitlename(titlename);
			WebShareParams.shareParams.setTitlePath(titleUrl);
		}

		@JavascriptInterface
		public void showShare(String path, String content, String titlename, String titleUrl, String imgurl, int flag) {
			WebShareParams.shareParams = new WebShareParams();
			WebShareParams.shareParams.setContent(content);
			WebShareParams.shareParams.setFlag(flag);
			WebShareParams.shareParams.setImgurl(imgurl);
			WebShareParams.shareParams.setPath(path);
			WebShareParams.shareParams.setTitlename(titlename);
			WebShareParams.shareParams.setTitlePath(titleUrl);
			Log.i("S6", mCurrentUrl);
			// The overseas plugin gets path as both the link and the image path. The fallback
			// passes the same values to U8User with platform 5.
			if(U8NDOverseasShare.getInstance().isPluginInited()){
				ShareParams params = new ShareParams();
				params.setTitle(titlename);
				params.setTitleUrl(titleUrl);
				params.setSourceName("");
				params.setSourceUrl("");
				params.setContent(content);
				params.setUrl(path);
				params.setImgUrl(imgurl);
				params.setImgPath(path);
				params.setPlatform(5);
				U8NDOverseasShare.getInstance().share(params);
			}else {
				U8User.getInstance().share(WebViewActivity.this, 5, titlename, titleUrl, content, path,
						imgurl);
			}
		}

		@JavascriptInterface
		public String getChannelId() {
			return String.valueOf(U8SDK.getInstance().getCurrChannel());
		}
	}

	private class CosWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = true;
			// A page of another host than the one opened goes to the browser, so that only the
			// opened site reaches the "Cos" bridge.
			if (!url.startsWith("http") || !TextUtils.equals(Uri.parse(url).getHost(),
					Uri.parse(getIntent().getStringExtra("url")).getHost())) {
				try {
					Intent t = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					t.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(t);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WebViewActivity.this, "您还未安装该软件!", Toast.LENGTH_LONG).show();
				}
			} else {
				ret = false;
			}
			return ret;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			changeBackForwordBtnState();
			doAfterStop();
			// Recorded only when a page finishes, so sharing uses the last fully loaded address.
			mCurrentUrl = url;
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			doAfterStartLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// https的证书该过滤处理
			super.onReceivedSslError(view, handler, error);
			// The page load is cancelled on any certificate error, so such pages never show.
			handler.cancel();
		}

	}

	/**
	 * Built with the no-argument constructor in onCreate, so messages are handled on the main
	 * thread, where views can be changed.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				popWindowExit.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				if (UWebViewSDK.getInstance().listener != null) {
					UWebViewSDK.getInstance().listener.sendParams((String) msg.obj);
				}
			} else if (msg.what == 3) {
				// Tries the store app for the host package first. If no activity resolves the
				// store intent, the package restriction is removed and the web store page is
				// opened instead.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(
						Uri.parse("market://details?id=" + U8SDK.getInstance().getContext().getPackageName()));
				intent.setPackage("com.android.vending");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent.resolveActivity(U8SDK.getInstance().getContext().getPackageManager()) != null) {
					U8SDK.getInstance().getContext().startActivity(intent);
				} else {
					intent.setPackage(null);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
							+ U8SDK.getInstance().getContext().getPackageName()));
					U8SDK.getInstance().getContext().startActivity(intent);
				}

			}
		}
	}
}

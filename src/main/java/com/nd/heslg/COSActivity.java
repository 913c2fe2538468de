/*
 * Main game activity. It builds a full-screen loading and update screen in code, wires the S6SDK
 * update flow to it, and relays the activity lifecycle to the SDK, the GL view and the video
 * helper. onCreate sets up in a fixed order: bitmap context, image loader, views (with static
 * handlers and wake lock), then SDK callbacks and init. The static activeInstance and handlers let
 * other classes reach this activity. The screen wake lock is held in the foreground and dropped on
 * pause or stop. The loading view is removed only in onRenderFinished, and destroying the activity
 * ends the whole process.
 */
package com.nd.heslg;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.heslg.adapter.VersionUpdateAdapter;
import com.nd.heslg.render.Cocos2dxBitmap;
import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.Constant;
import com.nd.heslg.tools.LebianReceiver;
import com.nd.heslg.tools.Typefaces;
import com.nd.heslg.tools.Utils;
import com.nd.heslg.video.VideoHelper;
import com.nd.heslg.widget.ChatDialog;
import com.nd.heslg.widget.FljProgressBar;
import com.nd.heslg.widget.InfiniteAutoScollViewPager;
import com.nd.heslg.widget.UpdateDialogActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.gamepad.GameControllerActivity;
import com.mirorex.sdk.tools.AnalyticsUtil;
import com.mirorex.sdk.tools.Loggers;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Permission;
import com.u8.sdk.plugin.U8User;
import com.viewpagerindicator.IconPageIndicator;

public class COSActivity extends GameControllerActivity {

	private LinearLayout updateBottomLayout;
	private InfiniteAutoScollViewPager activityPager;
	private IconPageIndicator activityIndicator;

	private VersionUpdateAdapter versionAdapter;
	RelativeLayout activityParent;
	
	private Button okButton;
	private Button cancelButton;
	
	private ImageView updateBackground;
	private TextView updateTipsText;
	private TextView titleText;
	private RelativeLayout updateBgLayout;
	
	//左右箭头parent
	private RelativeLayout buttonParent;
	
	//左右箭头button
	private Button leftArrowButton;
	private Button rightArrowButton;
	
	
	public FrameLayout rootLayout;
	View loadingView;
	LinearLayout loadingLayout;
	ImageView rotateImage;
	FljProgressBar progressBar;
	TextView percentText;
	TextView loadingText;
	TextView hintText;

	public static String logTag = "tq";
	/**
	 * Set at the start of initViews; static so other classes can reach the live activity.
	 */
	public static COSActivity activeInstance;

	FragmentManager fragmentManager = getFragmentManager();

	/**
	 * Both handlers are created in initHandlers, so the static getters return null until onCreate
	 * has run, and a later instance replaces them.
	 */
	private static  Handler uiHandler;
	private static  Handler renderHandler;
	
	public static ChatDialog chatDialog = null;
	
	/**
	 * Acquired in initViews and onResume, and released and nulled in onPause and onStop; nulling
	 * makes onResume build a fresh lock.
	 */
	private PowerManager.WakeLock wakeLock = null;			//屏幕唤醒锁
	private VideoHelper videoHelper = null;
	/**
	 * Storage permissions handed to S6SDK.init in onCreate.
	 */
	public static String [] permissions= {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
	};
	
	
	/**
	 * Paused and resumed with the activity only when non-null.
	 */
	GL2JNIView glView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		S6SDK.getInstance().onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any exception from the framework or the SDK is printed and swallowed, so a failing
		// handler cannot crash a rotation.
		try {
			super.onConfigurationChanged(newConfig);
			S6SDK.getInstance().onConfigurationChanged(newConfig);

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("tq", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("tq", "onConfigurationChanged_ORIENTATION_PORTRAIT");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 初始化通用图片管理器
	 */
	private void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Loader threads run at NORM_PRIORITY - 2, which is 3. Memory copies are decoded to at
		// most 400x800, only one size per image stays in memory, and queued loads run first-in
		// first-out. The disc cache holds 200 * 1024 * 1024 = 209,715,200 bytes under MD5 file
		// names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheExtraOptions(400, 800) // max width, max height
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.discCacheSize(200 * 1024 * 1024).build();

		// The global loader must be initialised before any display call, and onCreate runs this
		// ahead of initViews.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Opens this app's store page, first in the Play Store app. If no activity can handle that
	 * intent, the package restriction is dropped and the web store page opens instead. Any
	 * failure, including no browser, is printed and ignored.
	 */
	void showCommentAppDialog(String appName){
		Log.d("S6", "showCommentAppDialog");
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
			intent.setPackage("com.android.vending");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (intent.resolveActivity(this.getPackageManager()) != null) {
				this.startActivity(intent);
			}else {
				intent.setPackage(null);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
				this.startActivity(intent);

			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//cocos图片加载
		Cocos2dxBitmap.setContext(this);
		initImageLoader(this);
		// initViews also acquires the wake lock and creates the static handlers.
		initViews();

		// The update receiver and UI are registered first, so they are already set when init runs.
		S6SDK.getInstance().setUpdateInterface(new GameUpdater(COSActivity.this));
		S6SDK.getInstance().setUpdateUI(UpdateUiCallback.getInstance());
		S6SDK.getInstance().init(this,new CommonUiBridge(),Constant.ASYNC_DOWNLOAD,permissions);

		// Start-of-game analytics are sent once per activity creation.
		com.mirorex.sdk.utils.Utils.trackEvent("af_startGame", null);
		AnalyticsUtil.onEvent(this,"startGame");

		initVideoHelper();
		
		registerDownloadReceiver();
	}

	/**
	 * After the SDK and video helper are torn down, the process kills itself, so nothing else in
	 * this process outlives the destroy.
	 */
	protected void onDestroy() {
		Log.d(logTag," COSActivity onDestroy() ");
		super.onDestroy();

		S6SDK.getInstance().onDestroy();

		if(videoHelper != null){
			videoHelper.onDestroy();
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back press is handled here; held-key repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			try {
				// On a channel other than 0 whose user plugin supports exit, the SDK's exit flow
				// runs; otherwise the native back/home listener is called with 0.
				if(U8User.getInstance().isSupport("exit") && U8SDK.getInstance().getCurrChannel()!=0){
					U8User.getInstance().exit();
				}else{
					GL2JNILib.onAddbackAndHomeKeyListener(0);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Back is consumed even when the calls above failed, so the default finish never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		S6SDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		S6SDK.getInstance().onPause();
		
		if(glView!=null){
			glView.onPause();
		}
		
		Log.i(logTag, "onPause");
		// Releasing and nulling lets the screen dim while paused; onResume then creates a new
		// lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		
		if(videoHelper != null){
			videoHelper.onPause();
		}
		Loggers.writeLog("onPause");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		U8Permission.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		S6SDK.getInstance().onRestart();
		Loggers.writeLog("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		S6SDK.getInstance().onResume();
		
		if(glView!=null){
			glView.onResume();
		}
		
		Log.i(logTag, "onResume");
		// A lock released in onPause or onStop was nulled, so a new one is made here. The isHeld
		// check avoids acquiring the lock from initViews a second time on first start.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					getPackageName());
		}

		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		
		if(videoHelper != null){
			videoHelper.onResume();
		}
		Loggers.writeLog("onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		S6SDK.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		S6SDK.getInstance().onStop();
		// Same release as in onPause; the null check makes the second release a no-op when both
		// run.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		Loggers.writeLog("onStop");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on every focus gain on API 19 and above, so the bars stay hidden after another
		// window has taken focus.
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			hideSystemUi();
		}
	}



	public static Handler getUiHandler(){
		return uiHandler;
	}
	
	public static Handler getRenderHandler(){
		return renderHandler;
	}
	
	private void initHandlers() {
		renderHandler=new MainHandler(this);
		uiHandler=new UpdateHandler(this);
	}
	
	final void onRenderFinished() {
		Loggers.writeLog("BroadcastReceiver：RenderFinished");
		// The low-memory dialog shows when available memory is at most 300 * 1024 * 1024 =
		// 314,572,800 bytes and the activity is still alive. Its callback is a LowMemoryListener
		// on this activity.
		if (Utils.getAvailMemory(activeInstance) <= 300 * 1024 * 1024 && activeInstance != null && !activeInstance.isFinishing()) {
			UpdateDialogActivity.start(
					this.getResources().getString(
							R.string.on_memery_small_tip), "", null, UpdateDialogActivity.DialogType.OK, activeInstance);

			UpdateDialogActivity.setCallback(new LowMemoryListener(this));
		}

		// Stopping the spinner and removing the loading view happen in either case, uncovering
		// what lies beneath in rootLayout.
		rotateImage.clearAnimation();
		rootLayout.removeView(loadingView);
	}
	
	private void initViews() {
		activeInstance = this;
		
		// The root is built in code, with the default landscape image as its background.
		FrameLayout mFrameLayout = new FrameLayout(this);
		mFrameLayout.setBackgroundResource(R.drawable.defaultlandscape);
		rootLayout = mFrameLayout;
		
		setContentView(rootLayout);
		

		// 加载窗口
		loadingView = View.inflate(activeInstance, R.layout.cos_loading, null);
		
		// Both the inner loading row and the whole view start GONE, so none of the update screen
		// shows until they are made visible.
		loadingLayout=(LinearLayout) loadingView.findViewById(R.id.llloading);
		loadingLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		
		activityPager = (InfiniteAutoScollViewPager) loadingView.findViewById(R.id.activity_pager);
		activityIndicator = (IconPageIndicator) loadingView.findViewById(R.id.activity_indicator);
		Typeface fontTextViewTypeface = Typefaces.get(COSActivity.this,"fonts/msyh.ttc");
		

		// Looping, scrolling and indicator syncing are switched off before the adapter and
		// indicator are wired up.
		activityPager.setCycle(false);
		activityPager.setIsScroll(false);
		activityIndicator.setIsNotifyDataSetChanged(false);
		activityIndicator.setSyncScrollViewPager(false);
		activityPager.setOffscreenPageLimit(20);

		versionAdapter = new VersionUpdateAdapter(this);
		activityPager.setAdapter(versionAdapter);
		activityIndicator.setViewPager(activityPager);
		activityParent=(RelativeLayout) loadingView.findViewById(R.id.rl_activity_parent);
		updateBgLayout=(RelativeLayout) loadingView.findViewById(R.id.update_bg);
		updateBottomLayout=(LinearLayout) loadingView.findViewById(R.id.rlupdate_bottom);
		
		okButton=(Button) loadingView.findViewById(R.id.btn_ok);
		okButton.setTypeface(fontTextViewTypeface);
		
		cancelButton=(Button) loadingView.findViewById(R.id.btn_cancel);
		cancelButton.setTypeface(fontTextViewTypeface);
		
		okButton=(Button) loadingView.findViewById(R.id.btn_ok);
		updateTipsText=(TextView) loadingView.findViewById(R.id.tv_update_tips);
		updateTipsText.setTypeface(fontTextViewTypeface);
		
		updateBackground=(ImageView) loadingView.findViewById(R.id.iv_update_backgroud);
		
		titleText=(TextView) loadingView.findViewById(R.id.tv_title);
		titleText.setTypeface(fontTextViewTypeface);
		
		//初始化左右箭头按钮
		buttonParent=(RelativeLayout) loadingView.findViewById(R.id.rl_activity_parent_button);
		leftArrowButton=(Button) loadingView.findViewById(R.id.btn_left_arrow);
		rightArrowButton=(Button) loadingView.findViewById(R.id.btn_right_arrow);
		buttonParent.setVisibility(View.GONE);
		
		RelativeLayout rlloading=(RelativeLayout) loadingView.findViewById(R.id.rlloading);
		progressBar = (FljProgressBar)loadingView.findViewById(R.id.progress);
		// Progress runs on a 0 to 100 scale and starts empty.
		progressBar.setProgress(0.0f);
		progressBar.setMaxProgress(100.0f);
		rotateImage = (ImageView) loadingView.findViewById(R.id.rotate_ImageView);
		rotateImage.setVisibility(View.GONE);
		loadingText = (TextView)loadingView.findViewById(R.id.tvLoading);		
		loadingText.setTypeface(fontTextViewTypeface);
		percentText= (TextView)loadingView.findViewById(R.id.tvPercent);
		percentText.setTypeface(fontTextViewTypeface);
		hintText =(TextView)loadingView.findViewById(R.id.tvHint);
		hintText.setTypeface(fontTextViewTypeface);
		// Added while hidden, so the root background shows until the view is made visible.
		rootLayout.addView(loadingView);
		// Taken from the application context and acquired at once, so the screen stays bright from
		// creation; onResume then finds it held and leaves it.
		PowerManager pm = (PowerManager)getApplicationContext().getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				getPackageName());

		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		
		initHandlers();
	}
	
		private void registerDownloadReceiver() {
		// Listens for the download-component progress broadcast, with the receiver registered on
		// this activity's context.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.excelliance.open.action.downloadcomponent.progress");
		LebianReceiver lebianReceiver = new LebianReceiver();
		registerReceiver(lebianReceiver, intentFilter);

	}
	
	/**
	 * finish leads to onDestroy, which kills the process, so this ends the app.
	 */
	final void exitActivity() {
		this.finish();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideSystemUi() {
		// API 19 and above use sticky immersive mode; older versions fall back to low-profile bars
		// with the same fullscreen and layout flags.
		int flags=0;
		if(Build.VERSION.SDK_INT >= 19){
			flags=View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}else{
			flags=View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}
	
	protected void initVideoHelper(){
		// Created once; the pause, resume and destroy relays skip it while it is null.
		if(videoHelper == null){
			videoHelper = new VideoHelper();
		}
	}
}

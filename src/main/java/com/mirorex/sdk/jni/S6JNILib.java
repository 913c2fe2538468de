/*
 * Java declarations for the s6plugin native library. loadNativeLib loads the library and at once
 * runs initPlugin; apart from notifyFbAccountEventSafe, every other method is a native entry point
 * for login, payment, voice, location, QR code, web view and device events. The void on... methods
 * pass results and events into native code, as S6DeviceLib.openWebView does with onWebViewOpen.
 * The class keeps no Java state.
 */
package com.mirorex.sdk.jni;

public class S6JNILib {
	public static native void onShareReturn(int paramInt);
	public static native void registerAccount(String paramString);

	public static void loadNativeLib() {
		// initPlugin must come after the load, because a native method called before
		// System.loadLibrary has bound it throws UnsatisfiedLinkError. If the library is missing,
		// loadLibrary throws and initPlugin is never reached.
		System.loadLibrary("s6plugin");
		initPlugin();
	}

	public static native void initPlugin();

	public static native void releasePlugins();

	public static native void createPlugin(int id);

	public static native void updatePlugin();

	public static native void login(String uid);

	public static native void startLogin(int param1);

	public static native void onSwitchAccount();

	public static native void onCenterLogout();

	public static native void onMemberVoice(String speaker, int inputLevel);

	public static native void onSpeechToText(boolean isSuccess, String result,
			String module);

	public static native void pay(double type, int reason,
			int title);

	public static native void startPay();

	public static native void exitGame();

	public static native void setUserLevel(int param1);

	public static native void onUniSDKBack(String param);

	public static native void setAppVersion(String param);

	public static native void onChangeNetState(int param);
	public static native void progressLoginCb(String param);
	public static native void setLogEnabled(boolean param);
	public static native void setCrashReportEnabled(boolean param);

	public static native void profileSignOff();

	public static native void profileSignIn(String param);
	public static native void doMsgUserProfile(String param);

	public static native void onBattaryLevelChanged(float param);

	/**
	 * These traffic queries return their values straight from native code, unlike the void
	 * notification methods around them.
	 */
	public static native String wsQueryRealTimeTraffic();

	public static native void wspxNetOrder();

	public static native int getWspxStatus();
	public static native String wsRealtimeTrafficAlert();
	public static native void onChangeVolumeListener(int param);

	public static native void onSensorChangedListener(float param1,
			float param2, float param3);

	public static native void onOrientationEvent(int param);

	public static native void onShakeListener();

	public static native void onLocalIpAddressListener(String param);

	public static native void onLog(int param1, String param2);
	
	public static native void createRole(String param);
	/**
	 * The voice methods from here on share names with S6GcloudVoiceLib but are separate native
	 * declarations. Most return boolean, and requests such as applyMessageKey or
	 * uploadRecordedFile have matching on... methods that take a success flag first.
	 */
	public static native boolean openSpeaker();
	public static native boolean closeSpeaker();

	public static native boolean setMode(int param);

	public static native boolean applyMessageKey();

	public static native void onApplyMessageKey(boolean param);

	public static native boolean downloadRecordedFile(String param1,
			String param2, int param3);

	public static native void onDownloadFile(boolean param1,
			String param2, String param3);

	public static native boolean playRecordedFile(String param);

	public static native boolean stopPlayFile();

	public static native void onPlayRecordedFile(boolean param1,
			String param2);

	public static native boolean setMaxMessageLength(int param);

	public static native boolean startRecording(String param);

	public static native boolean stopRecording();

	public static native boolean uploadRecordedFile(String param1,
			int param2);

	public static native void onUploadFile(boolean param1, String param2,
			String param3);

	public static native boolean joinRoom(String param1, int param2);

	public static native boolean quitRoom();

	public static native void onJoinRoom(boolean param1, String param2,
			int param3);

	public static native void onQuitRoom(boolean param1, String param2);

	public static native void onWebViewOpen();

	public static native void onWebViewSendParams(String param);

	public static native void onWebViewClose(int param);

	public static native boolean openMic();

	public static native boolean closeMic();

	public static native void captureQrCode(int param);

	public static native void onTakeClipPhoto(String param);

	public static native void logErrorFlush(int param1, String param2);

	public static native void onQrCodeResponse(int param1,
			String param2);

	public static native String generalQRCode(String param1,
			String param2, String param3);

	public static native void setOpenId(String param);

	
	public static native void onServiceStatusChanged(boolean flag);

	public static native void locationByPoiId(String poiId, String url);
	public static native void locationDetails(String param1, int param2, int param3, int param4, String param5);
	public static native void startLocation();
	
	public static native void onDituLocationResponse(double latitude, double longitude);

	public static native void onLocationByPoiIdResponse(String poiId, String info);

	public static native void onLocationDetailsResponse(String url, String info);

	public static native void onGetGoogleAdId(String aid);

	public static native void onProxyDetected(boolean bool);

	public static native void getPhoneNumCallback(String number);

	public static native void getBindCallback(int status);

	public static native void onPayResult(int code, String describe);

	public static native void beginPayment(String billNo, String accountId, String serverId, double amountInYuan);

	public static native void finishPayment(String billNo, String accountId, String serverId, double amountInYuan);

	public static native void event(String id, String label);

	public static native void loginASError(int code);

	public static native void onLoginAS(String entity);
	
	/**
	 * Private, so Java callers have to use notifyFbAccountEventSafe.
	 */
	private static native void notifyFbAccountEvent(int eventId, String account);
	
	public static void notifyFbAccountEventSafe(int eventId, String account) {
		// Catches UnsatisfiedLinkError (library not loaded or symbol missing), then any Exception,
		// then any other Throwable. A failure here is only printed and never reaches the caller.
		try {
			notifyFbAccountEvent(eventId, account);
		} catch (UnsatisfiedLinkError ule) {
			ule.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}

/*
 * Activity base that loads GCloud's three native libraries when the class initialises and relays
 * lifecycle events to GCloud.Instance. Most overrides wrap the super call and the GCloud call in
 * one try/catch that logs a warning under the Exception tag, so a failure is logged instead of
 * crashing the activity. onConfigurationChanged and onSaveInstanceState only call super, and
 * onStart and onStop neither forward nor catch.
 */
package com.nd.heslg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mirorex.sdk.gamepad.GameControllerActivity;
import com.tencent.gcloud.GCloud;

public class GCloudPlayerActivity extends GameControllerActivity {
    static {
		// Loaded when the class initialises, before any instance exists, so the GCloud natives are
		// bound by the time onCreate runs.
		System.loadLibrary("abase");
		System.loadLibrary("TDataMaster");
		System.loadLibrary("gcloud");
	}
	/**
	 * Protected, so only subclasses or classes in this package can construct it.
	 */
	protected GCloudPlayerActivity() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			GCloud.Instance.onActivityResult(requestCode, resultCode, data);
		}catch (Exception e) {
			Log.w("Exception", "onActivityResult Exception:" + e.toString());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
		}catch (Exception e) {
			Log.w("Exception", "onConfigurationChanged Exception:" + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("GCloudPlayerActivity", "GCloudPlayerActivity onCreate1");
		// initialize returns false when GCloud rejects this activity, which is then finished at
		// once; super.onCreate has already run by then.
		if(!GCloud.Instance.initialize(this)){
			Log.i("GCloudPlayerActivity", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// super runs first, so if it throws, GCloud.onDestroy is skipped and only the warning
			// is logged.
			super.onDestroy();
			GCloud.Instance.onDestroy();
		}catch (Exception e) {
			Log.w("Exception", "onDestroy Exception:" + e.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
			GCloud.Instance.onNewIntent(intent);
		}catch (Exception e) {
			Log.w("Exception","onNewIntent Exception:" + e.toString());
		}

	}

	@Override
	protected void onPause() {
		
		try{
			super.onPause();
			GCloud.Instance.onPause();
		}catch(Exception e) {
			Log.w("Exception", "onPause Exception:" + e.toString());
		}
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			GCloud.Instance.onRestart();
		}catch (Exception e) {
			Log.w("Exception", "onResume Exception:" + e.toString());
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			GCloud.Instance.onResume();
		}catch (Exception e) {
			Log.w("Exception", "onResume Exception:" + e.toString());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		}catch (Exception e) {
			Log.w("Exception", "onSaveInstanceState Exception:" + e.toString());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}

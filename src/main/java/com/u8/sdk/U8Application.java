/*
 * Forwards process lifecycle events to the U8SDK singleton, installing MultiDex before anything
 * else so classes outside the main dex can load. The isInit and isOnCreateInit flags limit the
 * attach and create hooks to one forward each per instance.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

/**
 * 记得在AndroidManifest中配置application
 */
public class U8Application extends Application {
	public boolean isInit = false;
	public boolean isOnCreateInit = false;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (!isInit) {
			MultiDex.install(this);
			U8SDK.getInstance().onAppAttachBaseContext(this, base);
			isInit = true;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		if(!isOnCreateInit) {
			U8SDK.getInstance().onAppCreate(this);
			isOnCreateInit = true;
		}
	}

	@Override
	public void onTerminate() {
		U8SDK.getInstance().onTerminate();
	}
}

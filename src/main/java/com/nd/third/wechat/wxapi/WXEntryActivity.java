/*
 * On creation, the activity passes itself to the WeChatApiManager singleton so it can handle the
 * incoming WeChat intent; it sets no layout of its own.
 */
package com.nd.third.wechat.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.nd.third.wechat.core.WeChatApiManager;

/**
 * Wechat callback activity
 * 
 */
public class WXEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatApiManager.getInstance().handleWeChatIntent(this);
	}

}

/*
 * Returns fixed results: status 0, empty traffic strings, and wspxNetOrder does nothing.
 */
package com.mirorex.sdk.jni;

import android.util.Log;

public class S6WSPXLib {

	public static void wspxNetOrder() {
	}

	public static int getWspxStatus() {
		Log.i("s6", "getWspxStatus");
		return 0;
	}
	
	public static String wsQueryRealTimeTraffic(){
		return "";
		
	}
	
	public static String wsRealtimeTrafficAlert(){
		return "";
		
	}
}

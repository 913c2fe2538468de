package com.mirorex.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.tools.Loggers;
import com.nd.heslg.tools.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Network state and addresses of the device, and the update info request of the update check.
 */
public class NetWorkUtil {

	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;

	/** The last address found by GetNetIp. */
	public static String mNetIp = "";

	/**
	 * Fetches the update info from Constant.UPDATE_URL. Returns the body, or null when the request
	 * fails.
	 */
	public static String getUpdateInfo() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constant.UPDATE_URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Loggers.writeLog("getUpdateInfo http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Loggers.writeLog("getUpdateInfo failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The host decides (GameUpdater: not when a skipupdate file is on the storage). */
	public static boolean needUpdateGCloud(int channel) {
		return S6SDK.getInstance().getUpdateInterface().isNeedGCloudUpdate();
	}

	/** NET_NONE, NET_WIFI or NET_MOBILE. */
	public static int getCurrentNetState() {
		ConnectivityManager cm = (ConnectivityManager) S6SDK.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	/** The first IPv4 address of the device that is not the loopback, or "". */
	public static String getHostIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getLocalMacAddress() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** Looks the device address up again, into mNetIp. */
	public static void GetNetIp() {
		mNetIp = getHostIP();
		Loggers.writeLog("GetNetIp: " + mNetIp);
	}

	/** The signal strength of the wifi connection in dBm, or 0 without wifi. */
	public static int GetRssi() {
		WifiInfo info = getWifiInfo();
		return info == null ? 0 : info.getRssi();
	}

	private static WifiInfo getWifiInfo() {
		WifiManager wm = (WifiManager) S6SDK.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}
}

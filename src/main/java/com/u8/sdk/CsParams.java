/*
 * A plain mutable holder for a key and secret, a user ID and token, an orientation, a live title,
 * a live game name and a bitrate; the setters store values without checks.
 */
package com.u8.sdk;

public class CsParams {
	
	public static final int ORIENTATION_HORIZONTAL = 0; //横屏
	public static final int ORIENTATION_PORTRAIT = 1; //竖屏
	
	/**
	 * Three levels numbered 0 to 2; nothing in this class ties them to a field.
	 */
	public static final int NORMAL = 0;
	public static final int HIGH = 1;
	public static final int SUPER = 2;
	/**
	 * Static and public, so every instance shares one value and any code can change it.
	 */
	public static int STATE;
	private String key;
	private String secret;
	private String userId;
	private String userToken;
	/**
	 * The ORIENTATION_ constants give 0 for landscape and 1 for portrait; setOrentation stores any
	 * int unchanged.
	 */
	private int orentation;
	private String liveTitle;
	private String liveGameName;
	private int bitrate;
	
	public int getBitrate() {
		return bitrate;
	}
	public String getKey() {
		return key;
	}
	public String getLiveGameName() {
		return liveGameName;
	}
	public String getLiveTitle() {
		return liveTitle;
	}
	public int getOrentation() {
		return orentation;
	}
	public String getSecret() {
		return secret;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setLiveGameName(String liveGameName) {
		this.liveGameName = liveGameName;
	}
	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}
	public void setOrentation(int orentation) {
		this.orentation = orentation;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	
	
}

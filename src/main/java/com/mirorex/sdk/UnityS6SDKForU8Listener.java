/*
 * Account and payment actions, such as login, logout, switching, paying, extra data, exit and the
 * account center, plus flags saying which optional features are supported.
 */
package com.mirorex.sdk;

public interface UnityS6SDKForU8Listener {
	void exit();

	void sendCallback(String functionName, String jsonString);

	void login();

	void loginCustom(String jsonObject);

	void submitExtraData(String jsonString);

	void logout();

	void pay(String jsonData);

	void switchLogin();

	boolean isSupportLogout();

	boolean isSupportExit();

	boolean isSupportAccountCenter();

	void showAccountCenter();
}

/*
 * Callbacks from a web view: a close carrying an int flag, and a params string.
 */
package com.u8.sdk;

public interface IWebviewListener {
	public void closeWeb(int isPause);
	public void sendParams(String paramsInfo);
}

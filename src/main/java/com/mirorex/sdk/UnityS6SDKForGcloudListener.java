/*
 * Actions for answering update prompts and passing an update URL.
 */
package com.mirorex.sdk;

public interface UnityS6SDKForGcloudListener {
	void confirmVerifyFileFail();

	void cancelDoUpdate();

	void confirmDoUpdate();

 void	s6_update_setGcloudParams(String updateURL);

}

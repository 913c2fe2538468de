/*
 * Does nothing for every account call and answers with fixed defaults: isFbLoggedIn returns false,
 * and the token and nick name are empty strings. U8Account.init installs it when the plugin
 * factory returns no account plugin, so U8Account's forwarding calls always have a target.
 */
package com.u8.sdk.impl;

import com.u8.sdk.IAccount;

public class SimpleDefaultAccount implements IAccount{

	/**
	 * Reports every method as supported even though none has an effect.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public void doAdjustNewBie(int eventNO) {
	}

	@Override
	public void bindAccount(int type, String account) {
	}

	@Override
	public void doLogin() {
	}

	@Override
	public boolean isFbLoggedIn() {
		return false;
	}

	@Override
	public String getWebLoginToken() {
		return "";
	}

	@Override
	public String getNickName(int chargeType) {
		return "";
	}

	@Override
	public void doGameRequest(String message, String title) {
	}

	@Override
	public void getInvitableFriends() {
	}

	@Override
	public void doFBLikePage(String pageName) {
	}

	@Override
	public void doGameRequest(String message, String title,
			String actionType, int objectId, String titleId,
			String recipientId, String codeType, int frozeId) {
	}

	@Override
	public void getMyFbPlayFriends() {
	}

	@Override
	public void showFAQs(String gameName, String serverID, String uuid) {
		
	}
}

package com.u8.sdk.plugin;

import com.u8.sdk.IAccount;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultAccount;

/**
 * Singleton facade over the account plugin. Every call is a no-op, or returns false or "", until
 * init has run.
 */
public class U8Account {

	private IAccount accountPlugin;

	/**
	 * Created lazily without locking, so the first getInstance call should come from a single
	 * thread.
	 */
	private static U8Account instance;
	
	private U8Account() {}
	
	/**
	 * Get sdk instance
	 * @return U8Account instance
	 */
	public static U8Account getInstance() {
		if (instance == null) {
			instance = new U8Account();
		}
		return instance;
	}

	/**
	 * Init U8Account, falls back to a default implementation
	 */
	public void init() {
		// Loads whatever PluginFactory registers under 7. The cast assumes that plugin implements
		// IAccount.
		accountPlugin = (IAccount)PluginFactory.getInstance().initPlugin(7);
		
		// After init the field is never null, so the null checks below only matter for calls made
		// before init.
		if(accountPlugin == null) {
			accountPlugin = new SimpleDefaultAccount();
		}
	}
	
	/**
	 * 判断是否支持该方法
	 * @return 是否支持
	 */
	public boolean isSupport(String methodName) {
		if(accountPlugin == null) {
			return false;
		}
		// With the default fallback this is true for every name, even though the fallback does
		// nothing.
		return accountPlugin.isSupportMethod(methodName);
	}
	
	/**
	 * Do login
	 */
	public void doLogin() {
		if(accountPlugin != null) {
			accountPlugin.doLogin();
		}
	}

	/**
	 * Do AdjustNewBie
	 * @param eventNO
	 */
	public void doAdjustNewBie(int eventNO) {
		if (accountPlugin != null) {
			accountPlugin.doAdjustNewBie(eventNO);
		}
	}

	public void bindAccount(int type, String account) {
		if(accountPlugin != null) {
			accountPlugin.bindAccount(type, account);
		}

	}

	/**
	 * Check if login to Facebook
	 * @return
	 */
	public boolean isFbLoggedIn() {
		if(accountPlugin == null) {
			return false;
		}
		return accountPlugin.isFbLoggedIn();
	}

	/**
	 * Get web login token
	 * @return web login token
	 */
	public String getWebLoginToken() {
		// "" also comes back when init was never called. Callers cannot tell that apart from a
		// plugin's empty token.
		if(accountPlugin == null) {
			return "";
		}
		return accountPlugin.getWebLoginToken();
	}

	/**
	 * Get account type nick name
	 * @param chargeType
	 * @return AccountType nick name
	 */
	public String getNickName(int chargeType) {
		if(accountPlugin == null) {
			return "";
		}
		return accountPlugin.getNickName(chargeType);
	}

	/**
	 * Do FB game request
	 * @param message
	 * @param title
	 */
	public void doGameRequest(String message, String title) {
		if(accountPlugin != null) {
			accountPlugin.doGameRequest(message, title);
		}
	}

	/**
	 * Send request to a Facebook friend
	 */
	public void doGameRequest(
			String message,
			String title,
			String actionType,
			int amount,
			String itemTitle,
			String recipientId,
			String codeType,
			int frozeId) {
		if(accountPlugin != null) {
			accountPlugin.doGameRequest(message, title, actionType, amount, itemTitle, recipientId, codeType, frozeId);
		}

	}

	/**
	 * Get invitable friends
	 */
	public void getInvitableFriends () {
		if(accountPlugin != null) {
			accountPlugin.getInvitableFriends ();
		}
	}

	/**
	 * Get Facebook friends who play the game
	 */
	public void getMyFbPlayFriends() {
		if(accountPlugin != null) {
			accountPlugin.getMyFbPlayFriends();
		}
	}

	public void doFBLikePage(String appID) {
		if(accountPlugin != null) {
			accountPlugin.doFBLikePage(appID);
		}
	}

	/**
	 * Show faq
	 */
	public void showFAQs(String gameName, String serverID, String uuid) {
		if(accountPlugin != null) {
			accountPlugin.showFAQs(gameName, serverID, uuid);
		}
	}
}

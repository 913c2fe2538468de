/*
 * Builds the list of login options for a login view and carries out the option the user picks.
 * showLoading fills the shared entries field from three sources: third-party platforms matched
 * against the device list or a default order, an optional guest entry, and the SDK's extra
 * platforms. setProgress later reads that same list by index, so it must run after showLoading. A
 * picked option runs its own finish callback, checks the saved account, or signs in through a
 * third-party platform. The saved-account and platform paths end in the SDK's bind-policy check
 * with the stored result callback.
 */
package com.nd.overseas.mvp.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.contract.BaseCallback;
import com.nd.overseas.mvp.contract.ConfirmCallback;
import com.nd.overseas.mvp.contract.ProgressView;
import com.nd.overseas.mvp.view.GuestShowUserInfoDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.contract.LoginOptionsView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestApi;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.ImageUtils;
import com.nd.overseas.widget.NdToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ThirdLoginPresenter implements ProgressView {

	private LoginOptionsView view;
	private List<LoginParams> entries;
	/**
	 * Held in a field because the scanner client built with it must call back into the same
	 * connection to scan and disconnect.
	 */
	private MediaScannerConnection scanner;
	private NdCallbackListener<NdUserInfo> callback;
	
	public ThirdLoginPresenter(LoginOptionsView view, NdCallbackListener<NdUserInfo> callback) {
		this.view = view;
		this.callback = callback;
	}
	
	@Override
	public void showLoading() {
		
		// With third-party login off, the list holds only the guest entry (when enabled) and the
		// SDK's extra platforms.
		if (!SdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
			entries = new ArrayList<>();
			if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
				entries.add(createGuestEntry());
			}
			addCachedEntries();
			view.showThirdLoginList(entries);
		} else {
			// The account form is hidden until the list is ready, and the loader shows it again at
			// the end.
			view.showAccountLogin(false);
			final Runnable loader = new Runnable() {
				@Override
				public void run() {
					// Device entries decide order and names; when they are null, matchEntries
					// falls back to the configured default platform order.
					entries = matchEntries(
							ThirdManager.getLoginPlatforms(),
							SdkCore.getInstance().getDeviceInfo().entries);
					if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
						entries.add(createGuestEntry());
					}
					addCachedEntries();
					
					// Move the VTC entry to the end of the list
					if (SdkCore.getInstance().getAppInfo().isVtcLoginBehind()) {
						LoginParams vtc = null;
						for (LoginParams param : entries) {
							if (param != null && param.getPlatform() == Platform.VTC) {
								// Removing inside the for-each works only because the loop breaks
								// at once; continuing to iterate would throw
								// ConcurrentModificationException.
								entries.remove(param);
								vtc = param;
								break;
							}
						}
						if (vtc != null) {
							entries.add(vtc);
						}
					}
					
					view.showThirdLoginList(entries);
					view.showAccountLogin(true);
				}
			};
			
			// Known device entries let the list build at once; otherwise the request below runs
			// first.
			if (SdkCore.getInstance().getDeviceInfo().entries != null) {
				loader.run();
			} else {
				view.showLoading();
				
				RequestApi.requestLogout(view.getActivityContext(), new NdCallbackListener<Void>(){
					@Override
					public void callback(int status, Void data) {
						handleResult(status, data);
					}
					
					public void handleResult(int status, Void data) {
						view.hideLoading();
						
						// The loader runs whatever the status, so a failed request still shows a
						// list.
						loader.run();
						// The listener's getResult() text is toasted only for a failed request
						// when no default platform order is configured.
						if (SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()
								&& status != 0
								&& !TextUtils.isEmpty(getResult())) {
							NdToast.showToast(view.getActivityContext(), getResult());
						}
					};
				});
			}
		}
	}
	
	/**
	 * Returns a new Vector, empty when allEntries is null or when there are neither device entries
	 * nor a default order. Example: device entries [LINE, GOOGLE] with allEntries holding GOOGLE
	 * and FACEBOOK give [GOOGLE], since LINE finds no match.
	 */
	private List<LoginParams> matchEntries(Set<LoginParams> allEntries, List<LoginParams> entries) {
		List<LoginParams> matchs = new Vector<LoginParams>();

		if (allEntries != null) {
			if (entries != null) {
				int size = entries.size();
				for (int i = 0; i < size; i++) {
					LoginParams login = entries.get(i);
					// The device entry serves only as a key; the object added comes from
					// allEntries, renamed to the device entry's name when it has one.
					login = matchEntry(allEntries, login.getPlatform(), login.getName());
					if (login != null) {
						matchs.add(login);
					}
				}
			} else if (!SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()) {
				List<Platform> orders = SdkCore.getInstance().getAppInfo().getDefaultThirdLoginList();
				int size = orders.size();
				for (int i = 0; i < size; i++) {
					Platform platform = orders.get(i);
					LoginParams login = matchEntry(allEntries, platform, null);
					if (login != null) {
						matchs.add(login);
					}
				}
			} 
		}
		
		return matchs;
	}
	
	/**
	 * Takes the first element of allEntries whose platform matches, so with several matches the
	 * set's iteration order decides. The found object is changed in place, not copied.
	 */
	private LoginParams matchEntry(Set<LoginParams> allEntries, Platform platform, String name) {
		if (allEntries == null || allEntries.isEmpty()) {
			return null;
		}
		
		LoginParams matched = null;
		
		for (LoginParams temp : allEntries) {
			if (platform == temp.getPlatform()) {
				matched = temp;
				break;
			}
		}
		
		if (matched == null) {
			return null;
		}
		
		if (!TextUtils.isEmpty(name)) {
			matched.setName(name);
		}
		
		// The platform's icon drawable id is stored in the request code; any other platform keeps
		// its existing request code.
		switch (platform) {
		case FACEBOOK:
			matched.setRequestCode(Res.drawable.nd_icon_login_facebook);
			break;
		case LINE:
			matched.setRequestCode(Res.drawable.nd_icon_login_line);
			break;
		case VTC:
			matched.setRequestCode(Res.drawable.nd_icon_login_vtc);
			break;
		case WE_CHAT:
			matched.setRequestCode(Res.drawable.nd_icon_login_wechat);
			break;
		case INSTAGRAM:
			matched.setRequestCode(Res.drawable.nd_icon_login_instagram);
			break;
		case GOOGLE:
			matched.setRequestCode(Res.drawable.nd_icon_login_googleplay);
			break;
		default :
			break;
		}
		
		return matched;
	}
	
    /**
     * The guest entry sets no platform or callback; setProgress sends entries whose platform is
     * null to loginWithSavedAccount.
     */
    private LoginParams createGuestEntry() {
    	LoginParams guest = new LoginParams();
		guest.setName(view.getActivityContext().getString(Res.string.nd_guest_register));
		guest.setRequestCode(Res.drawable.nd_icon_login_guest);
		return guest;
	}
    
    private void addCachedEntries() {
    	List<LoginParams> countries = SdkCore.getInstance().getExtendPlatforms();
    	if (countries == null || countries.isEmpty()) {
    		return;
    	}
    	
    	if (entries == null) {
    		entries = new ArrayList<LoginParams>();
    	}
    	
    	for (LoginParams login : countries) {
    		if (login != null) {
    			// Auto-login entries go to the front, so several of them end up reversed: auto
    			// entries A then B give B, A ahead of the rest. Other entries are appended in
    			// source order.
    			if (login.isAutoLogin()) {
    				entries.add(0, login);
    			} else {
    				entries.add(login);
    			}
    		}
    	}
    }
    
	@Override
	public void setProgress(int progress) {
		// progress is an index into entries, so it must fall within the list showLoading last
		// built.
		LoginParams temp = entries.get(progress);
		
		// A callback takes priority, so an entry with both a callback and a platform runs only its
		// callback.
		if (temp.getCallback() != null) {
			finishWithCallback(temp);
		} else if (temp.getPlatform() == null) {
			loginWithSavedAccount();
		} else {
			loginWithConfirm(temp);
		}
	}
	
	private void loginWithSavedAccount() {
		view.showLoading();
		RequestApi.requestAccountCheck(view.getActivityContext(), new NdCallbackListener<Void>(){
			@Override
			public void callback(int status, Void data) {
				handleResult(status, data);
			}
			
			public void handleResult(int status, Void data) {
				if (status == 0) {
					view.closeDialog();
					NdUserInfo info = SdkCore.getInstance().getUserInfo();
					String pwd = info.getPwd();
					// The password is cleared from the stored user info and passed on only to the
					// account dialog.
					info.setPwd(null);
					if (!TextUtils.isEmpty(pwd)) {
						showUserInfoDialog(view.getActivityContext(), info.getUserName(), pwd);
					} else {
						SdkCore.getInstance().checkBindPolicy(view.getActivityContext(), callback);
					}
				} else {
					view.hideLoading();
					NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
				}
			};
		});
	}
	
	private void finishWithCallback(LoginParams login) {
		if (login == null || login.getCallback() == null) {
			return;
		}
		// The view is closed before the entry's own onFinish runs.
		view.hideLoading();
		
		view.closeDialog();
		login.getCallback().onFinish();
	}
	
	private void showUserInfoDialog(Activity activity, String username, String pwd) {
        // The dialog is built with a (String, String) argument list holding the user name and
        // password.
        Dialog dialog = DialogManager.showDialogWithArgs(GuestShowUserInfoDialog.class, activity, new Class[]{String.class, String.class}, new Object[]{username, pwd});
        showSaveScreenshotDialog(dialog);
	}
	
	// Offers to save a screenshot of the account dialog to the album
	private void showSaveScreenshotDialog(final Dialog dialog) {
		// The account dialog is hidden, not dismissed, so it still exists when the screenshot is
		// taken on confirm.
		dialog.hide();
		ConfirmCallback confirmCallback = new ConfirmCallback() {
			@Override
			public void onConfirm() {
				Bitmap bitmap = ImageUtils.captureDialog(dialog);
				try {
					final String path = ImageUtils.saveBitmap(view.getActivityContext(), bitmap);
					if (!TextUtils.isEmpty(path)) {
						// Scanning makes the saved image visible to media apps; the connection
						// scans when it connects and disconnects when the scan completes.
						scanner = new MediaScannerConnection(dialog.getContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								scanner.disconnect();
							}
							@Override
							public void onMediaScannerConnected() {
								scanner.scanFile(path, "image/jpeg");
							}
						});
						scanner.connect();
					}
				} catch (Exception e) {
					// A failed capture or save is only printed, and the bind-policy check below
					// still runs.
					e.printStackTrace();
				}
	
				SdkCore.getInstance().checkBindPolicy(view.getActivityContext(), callback);
				dialog.hide();
			}
			
			@Override
			public boolean canClose() {
				return true;
			}
		};
		
		DialogManager.showAlertDialog(view.getActivityContext(), 0,
				Res.string.nd_account_password_save_to_album, Res.string.nd_alert_default_confirm_tip, confirmCallback);
	}
	
	private void loginWithConfirm(final LoginParams temp) {
		// A guest without an email must confirm before switching; cancelling does nothing, so the
		// current session stays.
		if (SdkCore.getInstance().isGuestWithoutEmail()) {
			DialogManager.showConfirmDialog(view.getActivityContext(), 0,
					Res.string.nd_change_login_account_content, Res.string.nd_alert_default_cancel_tip,
					Res.string.nd_alert_default_confirm_tip, new BaseCallback() {
						@Override
						public void onStop() {
						}
						@Override
						public void onStart() {
							startLogin(temp);
						}
					});
		} else {
			startLogin(temp);
		}
	}
	
	private void startLogin(final LoginParams temp) {
		// Facebook and LINE start without a loading indicator; for them loading appears only once
		// the platform reports success.
		if (temp.getPlatform() != Platform.FACEBOOK && temp.getPlatform() != Platform.LINE) {
			view.showLoading();
		}
		
		ThirdManager.login(view.getActivityContext(), temp, new ThirdLoginCallback() {
			@Override
			public void onError(int code, String msg) {
				view.hideLoading();
				NdToast.showToast(view.getActivityContext(), LoginError.getErrorDesc(view.getActivityContext(), code));
			}
			@Override
			public void onSuccess(String code) {
				view.showLoading();
				// The platform code and the code from onSuccess go to requestUnbindThirdPlatform;
				// status 0 counts as a completed login.
				RequestApi.requestUnbindThirdPlatform(view.getActivityContext(), new NdCallbackListener<Void>(){
					@Override
					public void callback(int status, Void data) {
						handleResult(status, data);
					}
					
					public void handleResult(int status, Void data) {
						if (status == 0) {
							NdToast.showToast(view.getActivityContext(), Res.string.nd_success_login);
							view.closeDialog();
							SdkCore.getInstance().checkBindPolicy(view.getActivityContext(), callback);
						} else {
							view.hideLoading();
							NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
						}
					};
				}, temp.getPlatform().getCode(), code);
			}
			@Override
			public void onTerminate() {
				view.hideLoading();
			}
			@Override
			public void onCancel() {
				view.hideLoading();
				NdToast.showToast(view.getActivityContext(), Res.string.nd_error_cancel);
			}
		});
	}
	
	@Override
	public void hideLoading() {
		// Closes the top dialog and opens a new LoginDialog that carries the same result callback.
		DialogManager.hideTop();
		DialogManager.showDialogWithArgs(LoginDialog.class, view.getActivityContext(), new Class[]{NdCallbackListener.class}, new Object[]{callback});
	}
}

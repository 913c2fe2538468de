/*
 * Drives the account screen for a signed-in user: it reads the current user from SdkCore, builds
 * the list of third-party platforms that can be linked, and handles logout, email binding and
 * platform binding. A platform bind runs in three steps: a ThirdManager login, then a bind request
 * with the token it returns, then a user-info refresh that is retried on failure. The presenter's
 * userInfo, thirdAccounts and bound fields are shared across these callbacks. onLoginClick must
 * fill thirdAccounts before setSelectedIndex or any bind success handler uses it. A successful
 * bind sets bound, which changes what onSwitchAccount reports.
 */
package com.nd.overseas.mvp.login;

import android.text.TextUtils;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.contract.BaseCallback;
import com.nd.overseas.mvp.contract.PlatformLoginPresenter;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.contract.ThirdPlatformView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestApi;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.widget.NdToast;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class AccountPresenter implements PlatformLoginPresenter {

    private ThirdPlatformView view;

    /**
     * Set to true only after a successful email bind in onCancel2 or a successful refresh after a
     * platform bind. Once true, onSwitchAccount skips the forced-bind check and reports -17
     * instead of 0.
     */
    private boolean bound = false;
    /**
     * Snapshot taken from SdkCore at construction. It is replaced by the email-bind result or by a
     * fresh SdkCore read after a platform bind, and most getters dereference it directly.
     */
    private NdUserInfo userInfo;
    /**
     * Null until onLoginClick's runnable runs. setSelectedIndex indexes into it, so positions must
     * match what the view was given.
     */
    private List<LoginParams> thirdAccounts;

    private NdCallbackListener<NdUserInfo> listener;

    /**
     * Reads the user info once here, so later changes in SdkCore are only seen after a bind
     * refresh.
     */
    public AccountPresenter(ThirdPlatformView view, NdCallbackListener<NdUserInfo> listener) {
        this.view = view;
        this.userInfo = SdkCore.getInstance().getUserInfo();
        this.listener = listener;
    }

    @Override
    public void onLoginClick() {
        // Kept as a Runnable so the same list-building step can run either at once or inside the
        // logout request's callback.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                thirdAccounts = filterAccounts(ThirdManager.getLoginPlatforms(), SdkCore.getInstance().getDeviceInfo().entries);
                view.showThirdPlatformInfo(thirdAccounts);
            }
        };

        // A non-null platform list (entries) means the device info is already loaded, so the
        // list is built right away. Otherwise a logout request runs first, and the list is built
        // in its callback whatever the result code.
        if (SdkCore.getInstance().getDeviceInfo().entries != null) {
            runnable.run();
        } else {
            view.showLoading();
            RequestApi.requestLogout(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int callbackCode, Void data) {
                    view.hideLoading();
                    runnable.run();

                    // The toast is shown only if all three hold: the app has no default
                    // third-party login list, the request failed with a nonzero code, and the
                    // callback's getResult() text is non-empty.
                    if (SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && callbackCode != 0 && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(view.getActivityContext(), getResult());
                    }
                }
            });
        }
    }

    @Override
    public Platform getCurrentPlatform() {
        // Picks the first bound platform in a fixed priority order. For example, a user with LINE
        // and GOOGLE bound gets GOOGLE. Returns null when nothing is bound or only platforms
        // outside this array are bound.
        HashMap<Platform, String> thirdAccounts = userInfo.getThirdAccountList();
        if (!thirdAccounts.isEmpty()) {
            Platform[] platforms = new Platform[]{Platform.GOOGLE, Platform.FACEBOOK, Platform.LINE, Platform.WE_CHAT, Platform.INSTAGRAM, Platform.VTC};
            for (Platform platform : platforms) {
                if (thirdAccounts.containsKey(platform)) {
                    return platform;
                }
            }
        }

        return null;
    }

    @Override
    public int getPlatformCode(Platform platform) {
        // Maps a platform to its icon drawable id. Null or unlisted platforms fall back to the
        // guest icon.
        int default_platform_icon = Res.drawable.nd_icon_uc_guest;
        if (platform == null) return default_platform_icon;
        
        switch (platform) {
            case GOOGLE:
                return Res.drawable.nd_icon_uc_googleplay;
            case FACEBOOK:
                return Res.drawable.nd_icon_uc_facebook;
            case LINE:
                return Res.drawable.nd_icon_uc_line;
            case WE_CHAT:
                return Res.drawable.nd_icon_uc_wechat;
            case INSTAGRAM:
                return Res.drawable.nd_icon_uc_instagram;
            case VTC:
                return Res.drawable.nd_icon_uc_vtc;
            default:
                return default_platform_icon;
        }
    }

    @Override
    public String getPlatformName(Platform platform) {
        // Uses the account name stored for that platform when it is bound; otherwise falls back to
        // the user's nickname.
        HashMap<Platform, String> accountList = userInfo.getThirdAccountList();
        if (!accountList.isEmpty() && accountList.containsKey(platform)) {
            return accountList.get(platform);
        }
        return userInfo.getNickName();
    }

    @Override
    public String getAccount() {
        return userInfo.getEmail();
    }

    @Override
    public boolean isAccountValid() {
        // True for guest users, which is what this method reports.
        return userInfo.isGuest();
    }

    @Override
    public void onSwitchAccount() {
        // The listener is notified unless all three hold: an email bind is needed, VTC's bind
        // policy is FORCE, and nothing was bound here yet. In that case nothing happens and the
        // dialogs stay open.
        if (!SdkCore.getInstance().needsEmailBind() || SdkCore.getInstance().getAppInfo().getPlatformBindPolicy(Platform.VTC) != BindPolicy.FORCE || bound) {
            DialogManager.closeAll();
            if (listener != null) {
                if (bound) {
                    // -17 tells the caller a bind happened during this screen; 0 means a plain
                    // return. Both pass the latest user info from SdkCore.
                    listener.callback(-17, SdkCore.getInstance().getUserInfo());
                } else {
                    listener.callback(0, SdkCore.getInstance().getUserInfo());
                }
            }
        }
    }

    @Override
    public void onLogout() {
        // Closes the current dialog and opens ThirdLoginDialog. A success (0) from that dialog is
        // reported as -16 with the presenter's userInfo, and any other code is forwarded unchanged
        // with the dialog's data.
        final Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                view.closeDialog();
                DialogManager.showDialogWithArgs(ThirdLoginDialog.class, view.getActivityContext(), new Class[]{NdCallbackListener.class}, new Object[]{new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int callbackCode, NdUserInfo data) {
                        if (callbackCode == 0) {
                            listener.callback(-16, userInfo);
                        } else {
                            listener.callback(callbackCode, data);
                        }
                    }
                }});
            }
        };

        // Guests are asked to confirm first, since logging out loses the guest account
        if (userInfo.isGuest()) {
            // showDialog runs only from the confirm callback's onStart, so the login dialog opens
            // after the guest responds to the prompt.
            DialogManager.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_alert_guest_logout_content, Res.string.nd_alert_guest_logout_cancel, Res.string.nd_alert_guest_logout_confirm, new BaseCallback() {
                @Override
                public void onStart() {
                    showDialog.run();
                }
            });
        } else {
            showDialog.run();
        }
    }

    @Override
    public void onCancel2() {
        // Offered only when the user has no email. On success the returned user replaces userInfo,
        // the view and list are redrawn, and bound is set.
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            DialogManager.showDialogWithArgs(BindEmailDialog.class, view.getActivityContext(), new Class[]{NdCallbackListener.class}, new Object[]{new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int callbackCode, NdUserInfo data) {
                    if (callbackCode == 0) {
                        userInfo = data;
                        view.refreshDisplay();
                        view.showThirdPlatformInfo(thirdAccounts);

                        bound = true;
                    }
                }
            }});
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        // The index follows thirdAccounts order. A platform the user has already bound does
        // nothing; otherwise binding is offered. A null userInfo always leads to the prompt.
        LoginParams account = thirdAccounts.get(index);
        if (userInfo == null || !userInfo.getThirdAccountList().containsKey(account.getPlatform())) {
            showBindConfirm(account);
        }
    }

    private void showBindConfirm(final LoginParams params) {
        String alert_title = view.getActivityContext().getString(Res.string.nd_alert_bind_tip_title);
        // Extra sentence added to the prompt only when there is no email, passed as the format
        // argument of the content string.
        String alert_content_more = (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) ? view.getActivityContext().getString(Res.string.nd_alert_bind_tip_content_more) : "";
        String alert_content = view.getActivityContext().getString(Res.string.nd_alert_bind_tip_content, alert_content_more);
        String alert_back = view.getActivityContext().getString(Res.string.nd_alert_bind_back);
        String alert_now = view.getActivityContext().getString(Res.string.nd_alert_bind_now);

        BaseCallback listener = new BaseCallback() {
            @Override
            public void onStart() {
                // Facebook and LINE skip the up-front spinner; every platform gets one once
                // onSuccess arrives.
                if (params.getPlatform() != Platform.FACEBOOK && params.getPlatform() != Platform.LINE) {
                    view.showLoading();
                }
                ThirdManager.login(view.getActivityContext(), params, new ThirdLoginCallback() {
                    @Override
                    public void onSuccess(String data) {
                        view.showLoading();
                        NdCallbackListener<Void> callback = new NdCallbackListener<Void>() {
                            @Override
                            public void callback(int callbackCode, Void data) {
                                if (callbackCode == 0) {
                                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_third_platform);
                                    refreshUserInfo();
                                } else {
                                    view.hideLoading();
                                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                                }
                            }
                        };
                        // Sends the platform's code with the token data from the third-party
                        // login. On success the toast is shown and refreshUserInfo keeps the
                        // spinner until it finishes; on failure the spinner is hidden here.
                        RequestApi.requestBindThirdPlatform(view.getActivityContext(), callback, params.getPlatform().getCode(), data);
                    }

                    @Override
                    public void onCancel() {
                        view.hideLoading();
                        NdToast.showToast(view.getActivityContext(), Res.string.nd_error_cancel);
                    }

                    @Override
                    public void onTerminate() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        view.hideLoading();
                        NdToast.showToast(view.getActivityContext(), LoginError.getErrorDesc(view.getActivityContext(), errorCode));
                    }
                });
            }
        };

        // The dialog is built by reflection, so the Class array must match the Object array in
        // count, order and type.
        DialogManager.showDialogWithArgs(ConfirmDialog.class, view.getActivityContext(), new Class[]{String.class, String.class, String.class, String.class, BaseCallback.class},
                new Object[]{alert_title, alert_content, alert_back, alert_now, listener});
    }

    /**
     * With an active list (the device's entries), its order and names are kept and only entries
     * with a matching available platform remain. Example: active [LINE "a", GOOGLE "b"] with
     * available {GOOGLE, FACEBOOK} gives [GOOGLE named "b"]. Without an active list, the app's
     * default list is used. A null platform set gives an empty list.
     */
    private List<LoginParams> filterAccounts(Set<LoginParams> platforms, List<LoginParams> activeList) {
        List<LoginParams> thirdAccounts = new Vector<>();
        if (platforms != null) {
            if (activeList != null) {
                final int size = activeList.size();
                for (int i = 0; i < size; i++) {
                    LoginParams params = activeList.get(i);
                    LoginParams find = findAccount(platforms, params.getPlatform(), params.getName());
                    if (find != null) {
                        thirdAccounts.add(find);
                    }
                }
            } else {
                if (!SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()) {
                    List<Platform> defaultLoginList = SdkCore.getInstance().getAppInfo().getDefaultThirdLoginList();
                    final int size = defaultLoginList.size();
                    LoginParams find;
                    for (int i = 0; i < size; i++) {
                        find = findAccount(platforms, defaultLoginList.get(i), null);
                        if (find != null) {
                            thirdAccounts.add(find);
                        }
                    }
                }
            }
        }

        return thirdAccounts;
    }

    /**
     * Returns the first entry in the set with the same platform. It changes that shared
     * LoginParams object: it sets the name when the name is non-empty and stores the platform's
     * icon drawable id through setRequestCode.
     */
    private LoginParams findAccount(Set<LoginParams> platforms, Platform platform, String name) {
        if (platforms != null && !platforms.isEmpty()) {
            for (LoginParams params : platforms) {
                if (platform == params.getPlatform()) {
                    if (!TextUtils.isEmpty(name)) {
                        params.setName(name);
                    }

                    switch (platform) {
                        case GOOGLE:
                            params.setRequestCode(Res.drawable.nd_icon_uc_googleplay);
                            break;
                        case FACEBOOK:
                            params.setRequestCode(Res.drawable.nd_icon_uc_facebook);
                            break;
                        case LINE:
                            params.setRequestCode(Res.drawable.nd_icon_uc_line);
                            break;
                        case WE_CHAT:
                            params.setRequestCode(Res.drawable.nd_icon_uc_wechat);
                            break;
                        case INSTAGRAM:
                            params.setRequestCode(Res.drawable.nd_icon_uc_instagram);
                            break;
                        case VTC:
                            params.setRequestCode(Res.drawable.nd_icon_uc_vtc);
                            break;
                        default:
                            break;
                    }

                    return params;
                }
            }
        }

        return null;
    }

    private void refreshUserInfo() {
        NdCallbackListener<Void> callback = new NdCallbackListener<Void>() {
            // The counter lives in this callback object, and each retry passes this, so all
            // attempts share it. Traced: failures 1 and 2 set the count to 1 and 2 and retry;
            // failure 3 sets it to 3 and gives up, so there are three requests in all.
            private int failCount = 0;

            @Override
            public void callback(int callbackCode, Void data) {
                if (callbackCode == 0) {
                    view.hideLoading();

                    // Takes the user info from SdkCore after the request succeeds, then redraws
                    // and marks the account as bound.
                    userInfo = SdkCore.getInstance().getUserInfo();
                    view.refreshDisplay();
                    view.showThirdPlatformInfo(thirdAccounts);
                    bound = true;
                } else {
                    // Retry the request, giving up after three failures
                    failCount++;
                    if (failCount < 3) {
                        RequestApi.requestUserCenterInfo(view.getActivityContext(), this);
                    } else {
                        view.hideLoading();
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    }
                }
            }
        };

        RequestApi.requestUserCenterInfo(view.getActivityContext(), callback);
    }
}

/*
 * A singleton that keeps the SDK's shared state (the logged-in user, app configuration, device
 * info and extra login platforms) and routes login, payment, sharing and lifecycle calls to the
 * third-party, pay and request layers. init must run first, in the main process: it stores
 * appInfo, sets up those layers and sends a delayed user login request. login tries a saved token
 * before falling back to a login dialog, and a successful login passes through a bind-policy check
 * and then posts locally stored pay orders. pay is allowed only for a logged-in user, with extra
 * bind prompts for guests without an email.
 */
package com.nd.overseas.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.overseas.mvp.contract.BaseCallback;
import com.nd.overseas.mvp.contract.ConfirmCallback;
import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestApi;
import com.nd.overseas.request.builder.DeviceDataBuilder;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.SharedPrefsUtil;
import com.nd.overseas.util.SimUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SdkCore {
    private static final String TAG = SdkCore.class.getSimpleName();

    /**
     * Created lazily by getInstance; the second null check inside the lock means only the first
     * caller to reach it constructs the instance.
     */
    private static SdkCore instance = null;
    /**
     * The logged-in user; null means logged out, and isLoggedIn, getSessionId, the bind checks and
     * pay all read it.
     */
    private NdUserInfo userInfo = null;
    /**
     * Replaced by initDeviceInfo during init; getDeviceInfo creates an empty one if it is read
     * earlier.
     */
    private AccountInfo deviceInfo = null;
    /**
     * Created on the first addExtendPlatform call, so getExtendPlatforms returns null until then.
     */
    private List<LoginParams> extendPlatforms;
    /**
     * Set only by init in the main process; until then each setter below does nothing, and
     * initPaySdk and the guest branch of pay need it set.
     */
    private NdAppInfo appInfo;
    /**
     * Fallback session id, returned by getSessionId only while no user is logged in.
     */
    private String sessionId;
    /**
     * Kept so a repeated registration can first unregister this same instance.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public boolean init(final Context context,
                        NdAppInfo appInfo,
                        final NdCallbackListener<Void> listener) {
        // In a secondary process init reports status 0 with no data at once and sets nothing up.
        // In the main process an invalid appInfo throws before any state changes. The return value
        // is true either way; the real outcome reaches listener after the delayed request in
        // initSdk.
        boolean mainProcess = isMainProcess(context);
        if (!mainProcess) {
            if (listener != null)
                listener.callback(0, null);
            Log.d(TAG, "非主进程，无需初始化");
        } else {
            if (appInfo.invalid()) {
                throw new RuntimeException("init app info invalid,please check!");
            }
            this.appInfo = appInfo;
            initSdk(context, listener);
        }
        return true;
    }

    public void setShowNotch(boolean showNotch) {
        // Like the setters below, this writes into appInfo and is silently ignored before init has
        // stored it.
        if (appInfo != null) {
            appInfo.setShowNotch(showNotch);
        }
    }

    // 需要绑定时，是否弹出绑定邮箱提醒框
    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        if (appInfo != null) {
            appInfo.setShowBindEmailAlert(showBindEmailAlert);
        }
    }

    // 登录界面是否显示关闭按钮
    public void setShowLoginCloseIcon(boolean show) {
        if (appInfo != null) {
            appInfo.setShowLoginCloseIcon(show);
        }
    }

    // 是否显示第三方登录
    public void setShowThirdLogin(boolean isShowThirdLogin) {
        if (appInfo != null) {
            appInfo.setShowThirdLogin(isShowThirdLogin);
        }
    }

    // 是否显示游客登录
    public void setShowGuestLogin(boolean isShowGuestLogin) {
        if (appInfo != null) {
            appInfo.setShowGuestLogin(isShowGuestLogin);
        }
    }

    // 对第三方平台的登录列表重新赋值
    public void setDefaultThirdLoginList(Context context, List<Platform> platformList) {
        if (appInfo != null) {
            appInfo.setDefaultThirdLoginList(platformList);
        }
        // The VTC filter runs after every change to the list, here and in the add and set-all
        // variants, so VTC stays out unless a Vietnam SIM is present.
        removeVtcIfUnsupported(context);
    }

    // 添加第三方登录平台
    public void addDefaultThirdLoginList(Context context, Platform... platforms) {
        if (appInfo != null) {
            appInfo.addDefaultThirdLoginList(platforms);
        }
        removeVtcIfUnsupported(context);
    }

    // 设置所有的第三方平台都需要支持
    public void setAllDefaultThirdLoginList(Context context) {
        if (appInfo != null) {
            appInfo.setAllDefaultThirdLoginList();
        }
        removeVtcIfUnsupported(context);
    }

    // 没有越南卡时从登录列表中移除VTC
    private void removeVtcIfUnsupported(Context context) {
        boolean vietnamSim = SimUtil.isVietnamSim(context);
        if (!vietnamSim) {
            List<Platform> defaultThirdLoginList = appInfo == null ? null : appInfo.getDefaultThirdLoginList();
            if (defaultThirdLoginList == null || defaultThirdLoginList.isEmpty()) {
                return;
            }
            // Only the first VTC entry is removed; the break right after remove ends the for-each
            // before it advances over the changed list, which would otherwise throw
            // ConcurrentModificationException.
            for (Platform platform : defaultThirdLoginList) {
                if (Platform.VTC == platform) {
                    defaultThirdLoginList.remove(platform);
                    break;
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, when ThirdManager reports no login platforms.
     */
    public List<Platform> getAvailableThirdPlatforms(Context context) {
        List<Platform> availablePlatforms = null;
        Set<LoginParams> loginPlatforms = ThirdManager.getLoginPlatforms();
         if (loginPlatforms != null && !loginPlatforms.isEmpty()) {
            availablePlatforms = new ArrayList<>();
            for (LoginParams loginParams : loginPlatforms) {
                // Null entries are skipped. In the test below && binds tighter than ||, so it
                // reads: not VTC, or VTC with a Vietnam SIM.
                if (loginParams == null) {
                    continue;
                } else if (Platform.VTC != loginParams.getPlatform()
                        || Platform.VTC == loginParams.getPlatform()
                        && SimUtil.isVietnamSim(context)) {
                    availablePlatforms.add(loginParams.getPlatform());
                }
            }
            // Sorts ascending by platform code; for codes 3 and 1 the comparator returns 3 - 1 =
            // 2, so the code-1 platform comes first.
            Collections.sort(availablePlatforms, new Comparator<Platform>() {
                @Override
                public int compare(Platform o1, Platform o2) {
                    return o1.getCode() - o2.getCode();
                }
            });
        }
        return availablePlatforms;
    }

    public void addExtendPlatform(
            String name,
            int drawableRes,
            boolean showInPortrait,
            ExtendLoginCallback loginCallback) {
        // Throws before anything is stored. The arguments go into LoginParams as they stand: name
        // to setName, drawableRes to setRequestCode and showInPortrait to setAutoLogin. Entries
        // are appended, so adding the same name twice keeps both.
        if (loginCallback == null) {
            throw new RuntimeException("addExtendPlatform loginCallback cannot be null ,please check!");
        }
        final LoginParams loginParams = new LoginParams();
        loginParams.setName(name);
        loginParams.setRequestCode(drawableRes);
        loginParams.setAutoLogin(showInPortrait);
        loginParams.setCallback(loginCallback);
        if (extendPlatforms == null) {
            extendPlatforms = new ArrayList<>();
        }
        extendPlatforms.add(loginParams);
    }

    public void setLogPath(String logPath) {
        NdPaySdk.setLogPath(logPath);
    }

    public String getVersion() {
        return "2.1.2.200219";
    }

    public void login(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        // When a saved token and user name exist, tryAutoLogin starts a token login and returns
        // true; its result later either runs the bind-policy check and posts local pay orders
        // (status 0) or falls back to the login dialog. Without saved credentials the dialog opens
        // at once.
        if (tryAutoLogin(activity, new NdCallbackListener<Void>() {
            @Override
            public void callback(int statusCode, Void data) {
                if (statusCode == 0) {
                    checkBindPolicy(activity, listener);
                    PayHelper.postLocalOrder(activity);
                } else {
                    showThirdLoginDialog(activity, listener);
                }
            }
        })) {
            // This check runs right after the auto-login request is sent, not inside its callback;
            // when the device info holds no entries it sends a logout request whose result is
            // ignored.
            if (getInstance().getDeviceInfo().entries == null || getInstance().getDeviceInfo().entries.isEmpty()) {
                RequestApi.requestLogout(activity, new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int statusCode, Void data) {
                    }
                });
            }
        } else {
            showThirdLoginDialog(activity, listener);
        }
    }

    private void showThirdLoginDialog(
            final Activity activity,
            final NdCallbackListener<NdUserInfo> listener) {
        // The wrapper forwards every result to the caller first and only then, on status 0, posts
        // local pay orders. The dialog receives it as its single argument, declared with type
        // NdCallbackListener.
        NdCallbackListener<NdUserInfo> callback = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int statusCode, NdUserInfo data) {
                listener.callback(statusCode, data);
                if (statusCode == 0) {
                    PayHelper.postLocalOrder(activity);
                }
            }
        };
        DialogManager.showDialogWithArgs(
                ThirdLoginDialog.class, activity,
                new Class<?>[]{NdCallbackListener.class},
                new Object[]{callback});
    }

    public void logout(Activity activity, boolean clearToken) {
        // Clearing and dropping the user turns isLoggedIn false at once. With clearToken an empty
        // auto token is saved, which tryAutoLogin treats as absent, so the next login shows the
        // dialog. A user login request without listener and a third-party logout follow.
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        if (clearToken) {
            SharedPrefsUtil.saveAutoToken(activity, "");
        }
        RequestApi.requestUserLogin(activity, null);
        ThirdManager.logout();
    }

    public void loginWithDialog(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        showThirdLoginDialog(activity, listener);
    }

    public void showUserCenter(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        // When logged in, the user center gets the caller's listener directly. Otherwise login
        // runs first; a successful login is reported as -16 with the current userInfo instead of 0
        // and the user center is not opened, while any failure passes through unchanged.
        if (isLoggedIn()) {
            DialogManager.showDialogWithArgs(
                    UserCenterDialog.class, activity,
                    new Class<?>[]{NdCallbackListener.class},
                    new Object[]{listener});
        } else {
            login(activity, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int statusCode, NdUserInfo data) {
                    if (statusCode == 0) {
                        listener.callback(-16, userInfo);
                    } else {
                        listener.callback(statusCode, data);
                    }
                }
            });
        }
    }

    private void payWithBindPrompt(final Activity activity, final NdPayInfo payInfo, final NdPayCallBack payCallback) {
        // Shown to a guest without an email when guest pay is allowed. onStart is the bind choice
        // and onStop continues paying; the bind path ends either in a pay attempt or in a failure
        // report.
        DialogManager.showConfirmDialog(activity,
                0, Res.string.nd_alert_pay_content,
                Res.string.nd_pay_continue, Res.string.nd_pay_bind,
                new BaseCallback() {
                    @Override
                    public void onStart() {
                        // 去绑定
                        SdkCore.getInstance().showUserCenter(activity, new NdCallbackListener<NdUserInfo>() {
                            @Override
                            public void callback(int statusCode, NdUserInfo data) {
                                // Without a user from the user center the payment fails.
                                if (data != null) {
                                    // A user who is still a guest after the user center pays with
                                    // the bind prompt afterwards; one who is no longer a guest
                                    // pays normally.
                                    if (data.isGuest()) {
                                        payAndBindOnSuccess(activity, payInfo, payCallback);
                                    } else {
                                        PayHelper.pay(activity, payInfo, payCallback);
                                    }
                                } else {
                                    payCallback.onComplete(null, PayState.Fail, statusCode,
                                            activity.getString(Res.string.nd_error_pay_without_login));
                                }
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        // 继续支付
                        payAndBindOnSuccess(activity, payInfo, payCallback);
                    }
                });
    }

    private void payAndBindOnSuccess(final Activity activity, final NdPayInfo payInfo, final NdPayCallBack payCallback) {
        // The caller's callback runs first, so it sees the result before the bind prompt appears;
        // the prompt follows only on PayState.Success.
        PayHelper.pay(activity, payInfo, new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String msg) {
                payCallback.onComplete(chargeInfo, payState, code, msg);
                if (PayState.Success == payState) {
                    promptBindAfterPay(activity);
                }
            }
        });
    }

    // 支付成功后提示绑定
    private void promptBindAfterPay(final Activity activity) {
        // The user center's result is ignored and declining just closes the dialog, so this prompt
        // cannot change the payment already reported.
        DialogManager.showConfirmDialog(activity,
                0, Res.string.nd_alert_pay_content,
                Res.string.nd_pay_later_bind, Res.string.nd_pay_bind,
                new BaseCallback() {
                    @Override
                    public void onStart() {
                        // 去绑定
                        SdkCore.getInstance().showUserCenter(activity, new NdCallbackListener<NdUserInfo>() {
                            @Override
                            public void callback(int statusCode, NdUserInfo data) {
                            }
                        });
                    }

                    @Override
                    public void onStop() {
                        // 先不绑定
                    }
                });
    }

    public void pay(final Activity activity, final NdPayInfo payInfo, final NdPayCallBack payCallback) {
        // Three outcomes: not logged in fails with code 0; a guest without email gets the bind
        // prompt before paying or, when appInfo forbids guest pay, fails with code 0; any other
        // logged-in user pays directly. Failure messages come from string resources.
        if (isLoggedIn()) {
            if (isGuestWithoutEmail() /* 未绑定邮箱的游客 */) {
                if (getInstance().getAppInfo().isGuestPay()) {
                    payWithBindPrompt(activity, payInfo, payCallback);
                } else {
                    payCallback.onComplete(null, PayState.Fail, 0,
                            activity.getString(Res.string.nd_error_pay_with_guest));
                }
            } else {
                // 正常支付
                PayHelper.pay(activity, payInfo, payCallback);
            }
        } else {
            payCallback.onComplete(null, PayState.Fail, 0,
                    activity.getString(Res.string.nd_error_pay_without_login));
        }
    }

    /**
     * Each lifecycle hook forwards to the ThirdManager call of the same name.
     */
    public void onStart(Activity activity) {
        ThirdManager.onStart(activity);
    }

    public void onResume(Activity activity) {
        ThirdManager.onResume(activity);
    }

    public void onPause(Activity activity) {
        ThirdManager.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        // Only the pay SDK is told about destroy; ThirdManager is not called here.
        NdPaySdk.onDestroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The result goes to ThirdManager first, then to the pay SDK, and both receive it whatever
        // the request code.
        ThirdManager.onActivityResult(activity, requestCode, resultCode, data);
        NdPaySdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onStop(Activity activity) {
        ThirdManager.onStop(activity);
    }

    public void share(@NonNull final Activity activity, Share share, String message,
                      @NonNull final NdCallbackListener<String> listener) {
        // Maps the share outcome to listener status codes: 0 on success, -12 on cancel, -15 on
        // terminate, and -1 on error after a toast with the description for that error code. The
        // two share methods below use the same mapping.
        ThirdManager.share(activity, share, message, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }

            @Override
            public void onError(int code, String message) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
                listener.callback(-1, null);
            }
        });
    }

    public void shareWithFile(@NonNull final Activity activity,
                              Share platform, String title, String message, Uri imageUri, String filePath,
                              @NonNull final NdCallbackListener<String> listener) {
        // Same status mapping as share; title, message, image Uri and file path are all passed on
        // to ThirdManager.shareUrl.
        ThirdManager.shareUrl(activity, platform, title, message, imageUri, filePath, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }

            @Override
            public void onError(int code, String message) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
                listener.callback(-1, null);
            }
        });
    }

    public void shareUri(@NonNull final Activity activity, Share share, Uri imageUri,
                         @NonNull final NdCallbackListener<String> listener) {
        // Same status mapping again, for a single image given by its Uri.
        ThirdManager.shareImage(activity, share, imageUri, new ThirdShareCallback() {
            @Override
            public void onSuccess() {
                listener.callback(0, null);
            }

            @Override
            public void onCancel() {
                listener.callback(-12, null);
            }

            @Override
            public void onTerminate() {
                listener.callback(-15, null);
            }

            @Override
            public void onError(int code, String message) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
                listener.callback(-1, null);
            }
        });
    }

    // internal methods


    public NdUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NdUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public NdAppInfo getAppInfo() {
        return appInfo;
    }

    public boolean isLoggedIn() {
        // Logged-in state is nothing more than a non-null userInfo, so setUserInfo(null) and
        // logout both end it.
        return userInfo != null;
    }

    public String getSessionId() {
        // Example: after setSessionId("a") with no user this returns "a"; once a user is set, that
        // user's own session id is returned even if it is null.
        return userInfo != null ? userInfo.getSessionId() : sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public AccountInfo getDeviceInfo() {
        // Lazy double-checked creation, so callers such as login never get null; initDeviceInfo
        // later replaces this instance outright.
        if (deviceInfo == null) {
            synchronized (SdkCore.class) {
                if (deviceInfo == null) {
                    deviceInfo = new AccountInfo();
                }
            }
        }
        return deviceInfo;
    }

    public List<LoginParams> getExtendPlatforms() {
        return extendPlatforms;
    }

    public boolean needsEmailBind() {
        boolean flag = false;
        // True only for an account whose third-party map holds exactly one entry, VTC, and that
        // has no email. Example: {VTC} with an empty email gives true; {VTC, another platform}
        // gives false because the size is 2.
        if (userInfo != null) {
            HashMap<Platform, String> thirdAccountList = userInfo.getThirdAccountList();
            flag = thirdAccountList.size() == 1
                    && thirdAccountList.containsKey(Platform.VTC)
                    && TextUtils.isEmpty(userInfo.getEmail());
        }
        return flag;
    }

    public boolean isGuestWithoutEmail() {
        // Unlike needsEmailBind, any guest with an empty email counts, whatever third-party
        // accounts it has.
        return userInfo != null && userInfo.isGuest()
                && TextUtils.isEmpty(userInfo.getEmail());
    }

    public void checkBindPolicy(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        BindPolicy bindPolicy = BindPolicy.NONE;
        // The guest case is checked first, so a guest holding only VTC uses the policy for null
        // rather than for VTC. Each branch reports status 0 with the current userInfo once its
        // dialog flow ends; the user center's own status is ignored.
        if (isGuestWithoutEmail()) {
            bindPolicy = appInfo.getPlatformBindPolicy(null);
        } else if (needsEmailBind()) {
            bindPolicy = appInfo.getPlatformBindPolicy(Platform.VTC);
        }
        switch (bindPolicy) {
            case FORCE:
                DialogManager.showAlertDialog(activity,
                        0, Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_confirm_tip, new ConfirmCallback() {
                            @Override
                            public boolean canClose() {
                                // Returning false keeps the forced alert open until the user
                                // confirms, so the login callback waits for the user center.
                                return false;
                            }

                            @Override
                            public void onConfirm() {
                                showUserCenter(activity, new NdCallbackListener<NdUserInfo>() {
                                    @Override
                                    public void callback(int statusCode, NdUserInfo data) {
                                        listener.callback(0, userInfo);
                                    }
                                });
                            }
                        });
                break;
            case ALERT:
                DialogManager.showConfirmDialog(activity,
                        0, Res.string.nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_cancel_tip, Res.string.nd_alert_bind_mail_confirm_tip,
                        new BaseCallback() {

                            @Override
                            public void onStart() {
                                showUserCenter(activity, new NdCallbackListener<NdUserInfo>() {
                                    @Override
                                    public void callback(int statusCode, NdUserInfo data) {
                                        listener.callback(0, userInfo);
                                    }
                                });
                            }

                            @Override
                            public void onStop() {
                                // Declining to bind still completes login with status 0.
                                listener.callback(0, userInfo);
                            }
                        });
                break;
            default:
                // NONE, and any other policy value, completes login at once.
                listener.callback(0, userInfo);
        }
    }

    /**
     * 判断是否为主进程
     */
    private boolean isMainProcess(final Context context) {
        // A process counts as main only when its pid appears in the running-process list under the
        // same name as the application's process; a process started under another name fails the
        // test.
        String processName = context.getApplicationInfo().processName;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfoList) {
            if (appProcess.pid == pid && TextUtils.equals(processName, appProcess.processName)) {
                return true;
            }
        }
        return false;
    }

    private void registerLifecycleCallbacks(final Context context) {
        Application application;
        // Lifecycle callbacks need API 14, so older devices skip registration and their dialogs
        // are not closed on activity destroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (context instanceof Activity) {
                application = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                application = (Application) context;
            } else {
                // Any other context is cast to Application through getApplicationContext.
                application = (Application) context.getApplicationContext();
            }
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Closing the destroyed activity's dialogs keeps any dialog from outliving
                        // its activity.
                        DialogManager.closeDialogsOf(activity);
                    }
                };
            }
            // Unregistering first keeps a repeated init from registering the same callbacks twice.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void initSdk(final Context context, final NdCallbackListener<Void> listener) {
        // These steps run synchronously in order, and appInfo must already be set because
        // initPaySdk reads it. The user login request is then posted 500 ms later on a dedicated
        // background thread, which quits in the finally block even if the request throws.
        Res.init(context);
        registerLifecycleCallbacks(context);
        ThirdManager.init(context);
        initDeviceInfo(context);
        initPaySdk(context);
        final HandlerThread ht = new HandlerThread("init[SDK]", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        // Snapshot of the user at init; comparing references after the 500 ms delay tells whether
        // a different login replaced it meanwhile.
        final NdUserInfo userAtInit = userInfo;
        new Handler(ht.getLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A login that finished meanwhile brought its own session; a new one would end it.
                    if (isLoggedIn() && userInfo != userAtInit) {
                        if (listener != null) {
                            listener.callback(0, null);
                        }
                    } else {
                        RequestApi.requestUserLogin(context, listener);
                    }
                } finally {
                    ht.quit();
                }
            }
        }, 500L);
    }

    private void initPaySdk(final Context context) {
        // Debug mode and app key come from appInfo. Log uploads requested by the pay SDK go
        // through RequestApi.requestUpdateAccount with the four fields in the same order, and the
        // reply is ignored.
        NdPaySdk.setDebug(appInfo.isDebug());
        NdPaySdk.init(appInfo.getPayAppKey());
        NdPaySdk.setNotifyUploadLogListener(new INotifyUploadLog() {
            @Override
            public void upload(String eventCode, String eventName, String eventLog, String logType) {
                RequestApi.requestUpdateAccount(context,
                        new NdCallbackListener<String>() {
                            @Override
                            public void callback(int statusCode, String data) {

                            }
                        }, eventCode, eventName, eventLog, logType);
            }
        });
    }

    private void initDeviceInfo(Context context) {
        // Screen height is stored in fileSize and width in versionCode, as those fields stand; for
        // a 1080x1920 portrait screen at init that gives fileSize 1920 and versionCode 1080.
        deviceInfo = new AccountInfo();
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        deviceInfo.fileSize = displayMetrics.heightPixels;
        deviceInfo.versionCode = displayMetrics.widthPixels;
        deviceInfo.data = new DeviceDataBuilder().build();
    }

    private boolean tryAutoLogin(final Activity activity, final NdCallbackListener<Void> listener) {
        // Returns true only when both a saved auto token and user name exist; then a loading
        // dialog shows while requestLogin runs with the auto flag set, and listener gets the
        // status after the dialog closes. With either value missing it returns false and never
        // calls listener, so the caller must handle that case itself.
        boolean autoLogin = true;
        String autoToken = SharedPrefsUtil.getAutoToken(activity);
        String userName = SharedPrefsUtil.getUserName(activity);
        if (!TextUtils.isEmpty(autoToken) && !TextUtils.isEmpty(userName)) {
            DialogManager.showLoadingDialog(activity);
            RequestApi.requestLogin(activity, new NdCallbackListener<Void>() {
                @Override
                public void callback(int statusCode, Void data) {
                    DialogManager.closeLoadingDialog();
                    listener.callback(statusCode, null);
                }
            }, userName, autoToken, true);
        } else {
            autoLogin = false;
        }
        return autoLogin;
    }

}

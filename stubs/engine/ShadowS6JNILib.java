/*
 * Replaces each native game entry point with a Java body that stores a Call, made of the name and
 * a copied argument list, in one static synchronized list and prints it. The natives that return a
 * value answer a fixed false, 0 or null and do nothing else. Tests read the list through getCalls,
 * either whole or filtered by name, and the resetter empties it between tests.
 */
package engine;

import com.mirorex.sdk.jni.S6JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game's entry points (libs6plugin): a Robolectric shadow of
 * {@link S6JNILib} that records each call the Java side makes into the game (method and
 * arguments), prints it (except the per-frame updatePlugin), and answers false/0/null where the game would return a value.
 */
@Implements(S6JNILib.class)
public class ShadowS6JNILib {

    /** One recorded call: the native's name and its arguments. */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object[] args) {
            this.method = method;
            // The argument array is copied into a read-only list, so later writes to the caller's
            // array don't change the record. Null arguments are kept and print as null, and a call
            // with no arguments gives an empty list.
            this.args = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(args)));
        }

        /**
         * Joins the arguments with ", " inside parentheses: record("joinRoom", "r1", 5) prints as
         * joinRoom(r1, 5), and a call with no arguments prints as initPlugin().
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append('(');
            for (int i = 0; i < args.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(args.get(i));
            }
            return sb.append(')').toString();
        }
    }

    private static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

    /** The calls so far, oldest first. */
    public static List<Call> getCalls() {
        // Copying under the list's own lock keeps a concurrent record from changing the list
        // mid-copy.
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The calls of one native, oldest first. */
    public static List<Call> getCalls(String method) {
        // Filters a snapshot, so the result stays the same while calls keep arriving. A name that
        // was never called gives an empty list.
        List<Call> result = new ArrayList<Call>();
        for (Call call : getCalls()) {
            if (call.method.equals(method)) {
                result.add(call);
            }
        }
        return result;
    }

    @Resetter
    public static void reset() {
        calls.clear();
    }

    private static void record(String method, Object... args) {
        Call call = new Call(method, args);
        calls.add(call);
        // updatePlugin comes every frame: recorded, not printed.
        if (!method.equals("updatePlugin")) {
            System.out.println("[game] S6JNILib." + call);
        }
    }

    @Implementation
    public static void onShareReturn(int paramInt) {
        record("onShareReturn", paramInt);
    }

    @Implementation
    public static void registerAccount(String paramString) {
        record("registerAccount", paramString);
    }

    @Implementation
    public static void initPlugin() {
        record("initPlugin");
    }

    @Implementation
    public static void releasePlugins() {
        record("releasePlugins");
    }

    @Implementation
    public static void createPlugin(int id) {
        record("createPlugin", id);
    }

    @Implementation
    public static void updatePlugin() {
        record("updatePlugin");
    }

    @Implementation
    public static void login(String uid) {
        record("login", uid);
    }

    @Implementation
    public static void startLogin(int param1) {
        record("startLogin", param1);
    }

    @Implementation
    public static void onSwitchAccount() {
        record("onSwitchAccount");
    }

    @Implementation
    public static void onCenterLogout() {
        record("onCenterLogout");
    }

    @Implementation
    public static void onMemberVoice(String speaker, int inputLevel) {
        record("onMemberVoice", speaker, inputLevel);
    }

    @Implementation
    public static void onSpeechToText(boolean isSuccess, String result, String module) {
        record("onSpeechToText", isSuccess, result, module);
    }

    @Implementation
    public static void pay(double type, int reason, int title) {
        record("pay", type, reason, title);
    }

    @Implementation
    public static void startPay() {
        record("startPay");
    }

    @Implementation
    public static void exitGame() {
        record("exitGame");
    }

    @Implementation
    public static void setUserLevel(int param1) {
        record("setUserLevel", param1);
    }

    @Implementation
    public static void onUniSDKBack(String param) {
        record("onUniSDKBack", param);
    }

    @Implementation
    public static void setAppVersion(String param) {
        record("setAppVersion", param);
    }

    @Implementation
    public static void onChangeNetState(int param) {
        record("onChangeNetState", param);
    }

    @Implementation
    public static void progressLoginCb(String param) {
        record("progressLoginCb", param);
    }

    @Implementation
    public static void setLogEnabled(boolean param) {
        record("setLogEnabled", param);
    }

    @Implementation
    public static void setCrashReportEnabled(boolean param) {
        record("setCrashReportEnabled", param);
    }

    @Implementation
    public static void profileSignOff() {
        record("profileSignOff");
    }

    @Implementation
    public static void profileSignIn(String param) {
        record("profileSignIn", param);
    }

    @Implementation
    public static void doMsgUserProfile(String param) {
        record("doMsgUserProfile", param);
    }

    @Implementation
    public static void onBattaryLevelChanged(float param) {
        record("onBattaryLevelChanged", param);
    }

    @Implementation
    public static String wsQueryRealTimeTraffic() {
        record("wsQueryRealTimeTraffic");
        return null;
    }

    @Implementation
    public static void wspxNetOrder() {
        record("wspxNetOrder");
    }

    @Implementation
    public static int getWspxStatus() {
        record("getWspxStatus");
        return 0;
    }

    @Implementation
    public static String wsRealtimeTrafficAlert() {
        record("wsRealtimeTrafficAlert");
        return null;
    }

    @Implementation
    public static void onChangeVolumeListener(int param) {
        record("onChangeVolumeListener", param);
    }

    @Implementation
    public static void onSensorChangedListener(float param1, float param2, float param3) {
        record("onSensorChangedListener", param1, param2, param3);
    }

    @Implementation
    public static void onOrientationEvent(int param) {
        record("onOrientationEvent", param);
    }

    @Implementation
    public static void onShakeListener() {
        record("onShakeListener");
    }

    @Implementation
    public static void onLocalIpAddressListener(String param) {
        record("onLocalIpAddressListener", param);
    }

    @Implementation
    public static void onLog(int param1, String param2) {
        record("onLog", param1, param2);
    }

    @Implementation
    public static void createRole(String param) {
        record("createRole", param);
    }

    @Implementation
    public static boolean openSpeaker() {
        record("openSpeaker");
        return false;
    }

    @Implementation
    public static boolean closeSpeaker() {
        record("closeSpeaker");
        return false;
    }

    @Implementation
    public static boolean setMode(int param) {
        record("setMode", param);
        return false;
    }

    @Implementation
    public static boolean applyMessageKey() {
        record("applyMessageKey");
        return false;
    }

    @Implementation
    public static void onApplyMessageKey(boolean param) {
        record("onApplyMessageKey", param);
    }

    @Implementation
    public static boolean downloadRecordedFile(String param1, String param2, int param3) {
        record("downloadRecordedFile", param1, param2, param3);
        return false;
    }

    @Implementation
    public static void onDownloadFile(boolean param1, String param2, String param3) {
        record("onDownloadFile", param1, param2, param3);
    }

    @Implementation
    public static boolean playRecordedFile(String param) {
        record("playRecordedFile", param);
        return false;
    }

    @Implementation
    public static boolean stopPlayFile() {
        record("stopPlayFile");
        return false;
    }

    @Implementation
    public static void onPlayRecordedFile(boolean param1, String param2) {
        record("onPlayRecordedFile", param1, param2);
    }

    @Implementation
    public static boolean setMaxMessageLength(int param) {
        record("setMaxMessageLength", param);
        return false;
    }

    @Implementation
    public static boolean startRecording(String param) {
        record("startRecording", param);
        return false;
    }

    @Implementation
    public static boolean stopRecording() {
        record("stopRecording");
        return false;
    }

    @Implementation
    public static boolean uploadRecordedFile(String param1, int param2) {
        record("uploadRecordedFile", param1, param2);
        return false;
    }

    @Implementation
    public static void onUploadFile(boolean param1, String param2, String param3) {
        record("onUploadFile", param1, param2, param3);
    }

    @Implementation
    public static boolean joinRoom(String param1, int param2) {
        record("joinRoom", param1, param2);
        return false;
    }

    @Implementation
    public static boolean quitRoom() {
        record("quitRoom");
        return false;
    }

    @Implementation
    public static void onJoinRoom(boolean param1, String param2, int param3) {
        record("onJoinRoom", param1, param2, param3);
    }

    @Implementation
    public static void onQuitRoom(boolean param1, String param2) {
        record("onQuitRoom", param1, param2);
    }

    @Implementation
    public static void onWebViewOpen() {
        record("onWebViewOpen");
    }

    @Implementation
    public static void onWebViewSendParams(String param) {
        record("onWebViewSendParams", param);
    }

    @Implementation
    public static void onWebViewClose(int param) {
        record("onWebViewClose", param);
    }

    @Implementation
    public static boolean openMic() {
        record("openMic");
        return false;
    }

    @Implementation
    public static boolean closeMic() {
        record("closeMic");
        return false;
    }

    @Implementation
    public static void captureQrCode(int param) {
        record("captureQrCode", param);
    }

    @Implementation
    public static void onTakeClipPhoto(String param) {
        record("onTakeClipPhoto", param);
    }

    @Implementation
    public static void logErrorFlush(int param1, String param2) {
        record("logErrorFlush", param1, param2);
    }

    @Implementation
    public static void onQrCodeResponse(int param1, String param2) {
        record("onQrCodeResponse", param1, param2);
    }

    @Implementation
    public static String generalQRCode(String param1, String param2, String param3) {
        record("generalQRCode", param1, param2, param3);
        return null;
    }

    @Implementation
    public static void setOpenId(String param) {
        record("setOpenId", param);
    }

    @Implementation
    public static void onServiceStatusChanged(boolean flag) {
        record("onServiceStatusChanged", flag);
    }

    @Implementation
    public static void locationByPoiId(String poiId, String url) {
        record("locationByPoiId", poiId, url);
    }

    @Implementation
    public static void locationDetails(String param1, int param2, int param3, int param4, String param5) {
        record("locationDetails", param1, param2, param3, param4, param5);
    }

    @Implementation
    public static void startLocation() {
        record("startLocation");
    }

    @Implementation
    public static void onDituLocationResponse(double latitude, double longitude) {
        record("onDituLocationResponse", latitude, longitude);
    }

    @Implementation
    public static void onLocationByPoiIdResponse(String poiId, String info) {
        record("onLocationByPoiIdResponse", poiId, info);
    }

    @Implementation
    public static void onLocationDetailsResponse(String url, String info) {
        record("onLocationDetailsResponse", url, info);
    }

    @Implementation
    public static void onGetGoogleAdId(String aid) {
        record("onGetGoogleAdId", aid);
    }

    @Implementation
    public static void onProxyDetected(boolean bool) {
        record("onProxyDetected", bool);
    }

    @Implementation
    public static void getPhoneNumCallback(String number) {
        record("getPhoneNumCallback", number);
    }

    @Implementation
    public static void getBindCallback(int status) {
        record("getBindCallback", status);
    }

    @Implementation
    public static void onPayResult(int code, String describe) {
        record("onPayResult", code, describe);
    }

    @Implementation
    public static void beginPayment(String billNo, String accountId, String serverId, double amountInYuan) {
        record("beginPayment", billNo, accountId, serverId, amountInYuan);
    }

    @Implementation
    public static void finishPayment(String billNo, String accountId, String serverId, double amountInYuan) {
        record("finishPayment", billNo, accountId, serverId, amountInYuan);
    }

    @Implementation
    public static void event(String id, String label) {
        record("event", id, label);
    }

    @Implementation
    public static void loginASError(int code) {
        record("loginASError", code);
    }

    @Implementation
    public static void onLoginAS(String entity) {
        record("onLoginAS", entity);
    }

    @Implementation
    protected static void notifyFbAccountEvent(int eventId, String account) {
        record("notifyFbAccountEvent", eventId, account);
    }
}

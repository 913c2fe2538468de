/*
 * Starts a payment in two steps: it asks the server through RequestApi to create an order for the
 * "google_play" channel and the app's package name, then hands the returned data to
 * NdPaySdk.doPay. A loading dialog covers the server request only when the context is an Activity.
 * postLocalOrder only forwards to the pay SDK.
 */
package com.nd.overseas.core;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.mvp.dialog.DialogManager;
import com.nd.overseas.request.RequestApi;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.model.PayState;

public class PayHelper {
    private static String TAG = PayHelper.class.getSimpleName();

    public static void pay(final Context context,
                           NdPayInfo payInfo,
                           final NdPayCallBack callBack) {
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity)context);
        }
        RequestApi.requestPay(
                context,
                payInfo,
                "google_play",
                context.getPackageName(),
                new NdCallbackListener<String>() {
                    @Override
                    public void callback(int statusCode, String data) {
                        // The dialog is closed before either branch, so it never stays up once the
                        // server answers. A nonzero status skips the pay SDK and reports Fail with
                        // that same status to a non-null callback.
                        DialogManager.closeLoadingDialog();
                        if (statusCode == 0) {
                            NdPaySdk.doPay(context, data, callBack);
                        } else if (callBack != null) {
                            callBack.onComplete(null, PayState.Fail, statusCode, getResult());
                        }
                    }
                });
    }

    public static void postLocalOrder(final Context context) {
        NdPaySdk.postLocalPayOrder(context);
    }
}

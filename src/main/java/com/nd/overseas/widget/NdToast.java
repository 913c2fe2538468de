/*
 * Shows centered toasts built from a custom layout, from either a string or a string resource;
 * every public overload ends in the private string-and-length method, which inflates the layout,
 * sets the text and shows it.
 */
package com.nd.overseas.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;

public class NdToast {

    /**
     * 显示Toast，时间默认为 Toast.LENGTH_SHORT
     * @param context
     * @param msg 显示文字
     */
    public static void showToast(Context context, String msg) {
        showToast(context, msg,  Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast，时间默认为 Toast.LENGTH_SHORT
     * @param context
     * @param    textId 显示文字 Id
     */
    public static void showToast(Context context, @StringRes int textId) {
        showToast(context, textId, Toast.LENGTH_SHORT);
    }

    /**
     * Prefers the listener's result text and falls back to the resource string when that result is
     * null or empty.
     */
    public static void httpToast(Context context, NdCallbackListener listener, @StringRes int textId) {
        String result = listener.getResult();
        if(TextUtils.isEmpty(result)) {
            showToast(context, textId);
        } else {
            showToast(context, result);
        }
    }

    private static void showToast(Context context, int textId, int toastLength) {
        showToast(context, context.getResources().getString(textId), toastLength);
    }

    private static void showToast(Context context, String msg, int toastLength) {

        // Inflated with no parent, since the view becomes the toast's own content.
        View v = LayoutInflater.from(context).inflate(Res.layout.nd_toast_layout, null);
        TextView tvMsg = (TextView) v.findViewById(Res.id.nd_tv_toast_message);

        Toast toast = new Toast(context);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);

        tvMsg.setText(msg);
        // The length is Toast.LENGTH_SHORT for every public entry point.
        toast.setDuration(toastLength);
        toast.show();
    }

}

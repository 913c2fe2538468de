package com.nd.overseas.request.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers what RequestSender learns about a request on the handler's looper. The first argument
 * of every listener is the request id.
 */
public class RequestHandler extends Handler {
    static final int MSG_RESPONSE = 1;
    static final int MSG_RESULT_CODE = 2;
    static final int MSG_EXCEPTION = 3;
    static final int MSG_HTTP_STATUS = 4;

    public interface OnResponseListener {
        void onResponse(int requestId, int httpStatus);
    }

    public interface OnResultCodeListener {
        void onResultCode(int requestId, int code);
    }

    public interface OnExceptionListener {
        void onException(int requestId, int code, Exception exception);
    }

    public interface OnHttpStatusListener {
        void onHttpStatus(int requestId, int httpStatus);
    }

    private OnResponseListener onResponseListener;
    private OnResultCodeListener onResultCodeListener;
    private OnExceptionListener onExceptionListener;
    private OnHttpStatusListener onHttpStatusListener;

    public RequestHandler(Looper looper) {
        super(looper);
    }

    public void setOnResponseListener(OnResponseListener listener) {
        onResponseListener = listener;
    }

    public void setOnResultCodeListener(OnResultCodeListener listener) {
        onResultCodeListener = listener;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        onExceptionListener = listener;
    }

    public void setOnHttpStatusListener(OnHttpStatusListener listener) {
        onHttpStatusListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESPONSE:
                if (onResponseListener != null) {
                    onResponseListener.onResponse(msg.arg1, msg.arg2);
                }
                break;
            case MSG_RESULT_CODE:
                if (onResultCodeListener != null) {
                    onResultCodeListener.onResultCode(msg.arg1, msg.arg2);
                }
                break;
            case MSG_EXCEPTION:
                if (onExceptionListener != null) {
                    onExceptionListener.onException(msg.arg1, msg.arg2, (Exception) msg.obj);
                }
                break;
            case MSG_HTTP_STATUS:
                if (onHttpStatusListener != null) {
                    onHttpStatusListener.onHttpStatus(msg.arg1, msg.arg2);
                }
                break;
            default:
                break;
        }
    }
}

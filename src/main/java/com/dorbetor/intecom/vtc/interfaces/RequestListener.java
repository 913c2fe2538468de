package com.dorbetor.intecom.vtc.interfaces;

import com.dorbetor.intecom.vtc.enums.TypeActionConnection;

/**
 * Receives the answers of VtcConnection on the main thread.
 */
public interface RequestListener {

    /**
     * @param errorCode    the server's code, e.g. "-1000" when an OTP is needed
     * @param msg          the server's message
     * @param info         the answer's "info" part as text
     * @param fullResponse the whole answer
     */
    void onPostExecuteError(TypeActionConnection typeAction, String errorCode, String msg, String info,
                            String fullResponse);

    /**
     * @param response     the answer's "info" part as text: a JSON object, or a plain value such as
     *                     an order number
     * @param fullResponse the whole answer
     */
    void onPostExecuteSuccess(TypeActionConnection typeAction, String response, String fullResponse);
}

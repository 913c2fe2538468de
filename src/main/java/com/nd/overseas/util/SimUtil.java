/*
 * Reads the SIM operator code, which is MCC plus MNC, from TelephonyManager and tests whether it
 * starts with 452.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimUtil {
    /**
     * Returns the MCC+MNC of the SIM provider.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String strOperator = null;
        if (tManager != null) {
            strOperator = tManager.getSimOperator();
        }
        // Null comes back only when the telephony service or its result is null; isVietnamSim also
        // rejects empty strings.
        if (strOperator != null) {
            return strOperator;
        } else {
            return null;
        }
    }

    public static boolean isVietnamSim(Context context) {
        String operator = getSimOperator(context);
        // Only the first three digits, the MCC part, are compared, so any operator under that code
        // matches.
        if (!TextUtils.isEmpty(operator) && operator.startsWith("452")) {
            return true;
        }
        return false;
    }
}

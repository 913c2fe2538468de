/*
 * Stand-in for Google AdWords conversion tracking (an outside ad service that is not rebuilt):
 * reports are written to the log (tag "AdWordsConversion") instead of being sent.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.i("AdWordsConversion", conversionId + " " + label + " " + value + " repeatable=" + isRepeatable);
    }
}

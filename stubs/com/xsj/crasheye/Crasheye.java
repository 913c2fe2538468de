package com.xsj.crasheye;

import android.util.Log;

/**
 * Stand-in for the Crasheye crash-report SDK (outside code, a reporting service not rebuilt): a
 * script exception is written to the log instead of being sent.
 */
public class Crasheye {

    public static void sendScriptException(String errorTitle, String stacktrace, String language) {
        Log.e("Crasheye", "script exception (" + language + ") " + errorTitle + "\n" + stacktrace);
    }
}

/*
 * Sends debug and info lines under the caller's tag, and exceptions with their stack trace under
 * the fixed tag AppLogger.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.util.Log;

/**
 * Log helpers. The files call them under several names; each name is one line over android.util.Log.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void debug(String tag, String message) {
        // Concatenating with "" turns a null message into the text "null", so Log never receives
        // null.
        Log.d(tag, "" + message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, "" + message);
    }

    public static void error(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }

    public static void logError(Exception e) {
        error(e);
    }

    public static void logException(Exception e) {
        error(e);
    }
}

/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package com.ad4screen.sdk;

/** The SDK's logger: writes to logcat under the tag "A4S". */
public final class Log {
    private static final String TAG = "A4S";

    private Log() {
    }

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void warn(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void internal(String message, Throwable error) {
        android.util.Log.e(TAG, message, error);
    }
}

/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package com.ad4screen.sdk;

import android.content.Context;

/** Entry point of the SDK for an application context. */
public final class A4S {
    private static A4S instance;
    private final Context context;

    private A4S(Context context) {
        this.context = context;
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A local notification became due; the stand-in has none scheduled, so it only logs it. */
    public void handleLocalNotification(String localNotificationId) {
        Log.debug("A4S|handleLocalNotification " + localNotificationId);
    }
}

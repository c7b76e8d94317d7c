/*
 * Stand-in for the document-capture SDK (com.cyvaren.kmc), whose own code is not served by any
 * registry: only the members the app calls (app/ui/DocumentScanController.kt), written from them.
 */
package com.cyvaren.kmc.kut.utilities;

import android.content.Context;

/** Holds the application context the SDK works with; the app sets it before any capture view. */
public final class AppContextProvider {
    private static Context context;

    private AppContextProvider() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import android.content.Context;

import com.ad4screen.sdk.Log;

/** Records notification clicks. */
public final class NotificationClickHandler {
    private static NotificationClickHandler instance;

    public static synchronized NotificationClickHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationClickHandler();
        }
        return instance;
    }

    public void handleClick(String clickData) {
        Log.debug("NotificationClickHandler|click " + clickData);
    }
}

package com.ad4screen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Broadcast receiver that receives local notifications. The notification id is passed as the scheme-specific part
 * of the intent data and handed to {@link A4S#handleLocalNotification(String)}.
 */
public class AccLocalNotificationReceiver extends BroadcastReceiver
{
    /**
     * The log tag is the simple class name, so log lines read "AccLocalNotificationReceiver|...".
     */
    private static final String logTag = AccLocalNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.debug(logTag + "|onReceive");

        Uri localUri = intent.getData();
        if (localUri != null)
        {
            String scheme = localUri.getScheme();
            // The scheme is matched by substring, and intents without data are ignored.
            if ((scheme != null) && scheme.contains("a4slocalnotif"))
            {
                String localNotificationId = intent.getData().getSchemeSpecificPart();
                // The id is the scheme-specific part, e.g. "a4slocalnotif:42" gives "42".
                A4S.get(context.getApplicationContext()).handleLocalNotification(localNotificationId);
            }
        }
    }
}

/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ad4screen.sdk.service.modules.push.NotificationClientCreator;

/** Resolves what a tapped notification opens. */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** The application declares no client notification creator. */
    public static NotificationClientCreator getClientNotificationCreator(Context context) {
        return null;
    }

    /**
     * The client's intent when there is one, else the payload's URL ("a4surl"), else the
     * application's launcher screen.
     */
    public static Intent getStartIntent(Context context, GcmNotification notification, Intent mainIntent) {
        if (mainIntent != null) {
            return mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String url = notification.payload.getString("a4surl");
        if (url != null) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

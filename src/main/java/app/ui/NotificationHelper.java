/*
 * Posts a system notification for a push message and records an analytics event for it.
 * showNotification must be the entry point, because it sets the context that postNotification and
 * buildContentIntent read. It then tracks the event before posting. Both the analytics action and
 * the label of the opened screen come from one of two string resources, chosen by whether the
 * session is alive; a resource value that starts with a three-character marker is turned into
 * plain text by decodeString. Only a push with a link produces a notification, which opens
 * SpidLoadingActivity2 through a one-shot PendingIntent.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.cm_prod.bad.R;

import java.nio.charset.StandardCharsets;

public final class NotificationHelper
{
    /**
     * Static counter shared by every instance; it is incremented for each posted notification,
     * giving each one its own request code and notification id.
     */
    private static int notificationId;
    /**
     * Single-byte key that decodeString XORs with each byte.
     */
    private static byte xorKey = 127;
    /**
     * Set by showNotification and read later by postNotification and buildContentIntent.
     */
    private Context context;

    public void showNotification(final Context context, final AdobePushContent pushContent)
    {
        this.context = context;
        this.trackNotification(pushContent);
        this.postNotification(pushContent);
    }

    private void trackNotification(final AdobePushContent pushContent)
    {
        // One of two string resources, chosen by whether the session is alive.
        String action = MyApplication.get().getResources().getString(SessionManager.Companion.isSessionAlive() ? 2131887761 : 2131887762);
        // Only values with the marker are decoded: the first three characters are removed, the
        // rest goes to decodeString, and the result is interned.
        if (action.startsWith("%-\"")) {
            final String text = action.substring(3);
            final Object[] values = new Object[1];
            this.decodeString(text, values);
            action = ((String) values[0]).intern();
        }

        String action2;
        // A null push gives an empty label, so tracking still happens before postNotification logs
        // it.
        if (pushContent == null) {
            action2 = "";
        }
        else {
            action2 = pushContent.getFunctionCode();
        }
        AnalyticsTracker.trackEventShort("Notifications Push", action, action2, "");
    }

    private void postNotification(final AdobePushContent adobePushContent) {
        this.createChannel();
        // A push with no content or no link is only logged, and nothing is shown.
        if (adobePushContent != null && adobePushContent.getSpidLink() != null) {
            // Pre-increment: the first notification gets request code 1 and id 1 + 512077453 =
            // 512077454, and each later one gets the next pair, so a new notification does not
            // replace an earlier one.
            final int requestCode = ++NotificationHelper.notificationId;
            // One shot and immutable, so the intent can be
            // used only once and cannot be altered.
            final PendingIntent activity = PendingIntent.getActivity(this.context, requestCode, this.buildContentIntent(adobePushContent), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
            builder.setSmallIcon(R.drawable.ic_action_logo4);
            builder.setTicker(adobePushContent.getMessageText());
            builder.setContentTitle("Banque Exemple");
            builder.setContentText(adobePushContent.getMessageText());
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(adobePushContent.getMessageText()));
            builder.setContentIntent(activity);
            // With a live session the notification uses maximum priority and vibrates; otherwise
            // it uses default priority and no vibration pattern.
            if (SessionManager.Companion.isSessionAlive()) {
                // The pattern has 0 ms off and 100 ms on, twice, which gives
                // one 200 ms buzz.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVibrate(new long[] { 0L, 100L, 0L, 100L });
            }
            else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            builder.setWhen(System.currentTimeMillis());
            // Must match the channel id that createChannel registers.
            builder.setChannelId("NOMO_NOTIF_CHANNEL_ID");
            // Tapping the notification removes it.
            builder.setAutoCancel(true);
            final NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            // Nothing is posted when the notification service is unavailable.
            if (notificationManager != null) {
                notificationManager.notify(NotificationHelper.notificationId + 512077453, builder.build());
            }
        }
        else {
            ViewUtils.logger.error("Only NOMO notifications with spidLink are currently supported");
        }
    }

    private void createChannel() {
        // Channels exist only from Android O, so earlier versions skip this step and post without
        // a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Creating an existing channel again keeps the settings the user
        // chose for it.
        final NotificationChannel notificationChannel = new NotificationChannel("NOMO_NOTIF_CHANNEL_ID", "Notifications générales", NotificationManager.IMPORTANCE_DEFAULT);
        MyApplication.get().getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
    }

    private Intent buildContentIntent(final AdobePushContent adobePushContent) {
        final Resources resources = MyApplication.get().getResources();
        final SpidLoadingActivity2.Companion companion = SpidLoadingActivity2.Companion;
        final Context context = this.context;
        final Link link = adobePushContent.getSpidLink();
        // Makes the same session-based choice between two resources as trackNotification, here for
        // the label carried in the AnalyticsEvent of the opened screen.
        final int resId = SessionManager.Companion.isSessionAlive() ? 2131887758 : 2131887759;
        String string = resources.getString(resId);
        if (string.startsWith("%-\"")) {
            final String text = string.substring(3);
            final Object[] objects = new Object[1];
            this.decodeString(text, objects);
            string = ((String) objects[0]).intern();
        }
        return companion.createIntent(context, link, new AnalyticsEvent("Notifications Push", string, adobePushContent.getFunctionCode()));
    }

    // Decodes a protected resource string: Base64, then bytes reversed and XOR-ed with the key.
    private void decodeString(String s, Object[] result) {
        // Flag 0 is Base64.DEFAULT.
        final byte[] decode = Base64.decode(s, 0);
        final byte[] bytes = new byte[decode.length];
        for (int i = 0; i < decode.length; i++) {
            // Output byte i takes input byte length-1-i, so the order is reversed while each byte
            // is XOR-ed; decoded bytes {a, b, c} become {c^k, b^k, a^k}.
            bytes[i] = (byte) (decode[decode.length - i - 1] ^ NotificationHelper.xorKey);
        }
        // The text is returned through the one-element array, which the callers then read and
        // intern.
        result[0] = new String(bytes, StandardCharsets.UTF_8);
    }
}

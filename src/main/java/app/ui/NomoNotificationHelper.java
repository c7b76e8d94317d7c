/*
 * Tracks an analytics event for an incoming NOMO push, then posts a system notification that opens
 * a loading activity for the push's spid link. Labels read from string resources that begin with a
 * fixed three-character marker go through decodeString before use. The static fields are shared by
 * every instance and updated on each call.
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

public final class NomoNotificationHelper {

    /**
     * Incremented before each posted notification; it supplies the PendingIntent request code and,
     * with a fixed offset, the notification id.
     */
    private static int idSeed = 0;

    // Counters driving the opaque branches below
    private static int counter = 1;
    private static int lastIndex = 0;
    /**
     * Key that decodeString XORs with each byte.
     */
    private static byte xorKey = 127;
    private Context ctx;

    public void show(Context ctx, NomoPushContent content) {
        // Stored before both steps, because postNotification and createIntent read ctx from this
        // field rather than from a parameter.
        this.ctx = ctx;
        showNotification(content);
        postNotification(content);
    }

    private void showNotification(NomoPushContent content) {
        // The event label depends on whether the app is in the foreground when the push arrives.
        String label = AppContext.getAppContext().getResources().getString(SessionManager.Companion.isInForeground() ? R.string.push_message_stats_foreground : R.string.push_message_stats_background);
        // Only marked labels are decoded; substring(3) strips the marker and the rest goes to
        // decodeString.
        if (label.startsWith("%-\"")) {
            int step = lastIndex + 83;
            counter = step % 128;
            String encoded = label.substring(3);
            Object[] out = new Object[1];
            decodeString(encoded, out);
            label = ((String) out[0]).intern();
            if (step % 2 == 0) {
                ((NomoNotificationHelper) null).superHashCode();
            }
        }
        String functionCode;
        if (content != null) {
            int step = lastIndex + 35;
            counter = step % 128;
            functionCode = content.getFunctionCode();
        } else {
            int step = counter + 49;
            lastIndex = step % 128;
            // Without content, the event is still tracked, with an empty function code.
            functionCode = "";
        }
        AnalyticsTracker.trackEventShort("Notifications Push", label, functionCode, "");
        int step = counter + 125;
        lastIndex = step % 128;
        if (step % 2 != 0) {
            ((NomoNotificationHelper) null).superHashCode();
        }
    }

    private void postNotification(NomoPushContent content) {
        // On Android O and later the channel must exist before notify, so it is created on every
        // post.
        createChannel();
        // A push without a spid link gets no notification, only the error log below.
        if (content != null && content.getSpidLink() != null) {
            // Pre-increment means the first notification uses 1: idSeed 0 becomes 1, which is the
            // request code, and notify then uses 1 plus the offset. Distinct request codes stop a
            // new PendingIntent from replacing an earlier notification's.
            int id = ++idSeed;
            // FLAG_ONE_SHOT lets the intent fire only once; FLAG_IMMUTABLE stops other apps from
            // filling in its intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, createIntent(content), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setSmallIcon(R.drawable.ic_stat_new_icon);
            builder.setTicker(content.getMessageText());
            builder.setContentTitle(content.getTitleText());
            builder.setContentText(content.getMessageText());
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content.getMessageText()));
            builder.setContentIntent(pendingIntent);
            // In the foreground the notification gets maximum priority and a short double
            // vibration; in the background it gets default priority.
            if (SessionManager.Companion.isInForeground()) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVibrate(new long[]{0, 100, 0, 100});
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            builder.setWhen(System.currentTimeMillis());
            // Must match the channel id created in createChannel.
            builder.setChannelId("NOMO_NOTIF_CHANNEL_ID");
            builder.setAutoCancel(true);
            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Because idSeed only grows, each notification gets its own id within a process
                // and does not replace the previous one.
                mNotificationManager.notify(idSeed + 512077453, builder.build());
                return;
            }
            // Without a NotificationManager the notification is dropped without a log.
            return;
        }
        Logger.log.error("Only NOMO notifications with spidLink are currently supported");
    }

    private void createChannel() {
        // Notification channels exist only from Android O, so older versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Creating a channel whose id already exists keeps the user's
        // settings for it.
        NotificationChannel channel = new NotificationChannel("NOMO_NOTIF_CHANNEL_ID", "Notifications générales", NotificationManager.IMPORTANCE_DEFAULT);
        MyApplication.getInstance().getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    private Intent createIntent(NomoPushContent content) {
        int step = lastIndex + 107;
        counter = step % 128;
        Resources resources = AppContext.getAppContext().getResources();
        SpidLoadingActivity2.Companion companion = SpidLoadingActivity2.Companion;
        Context context = ctx;
        Link spidLink = content.getSpidLink();
        // Resource id used when the app is in the foreground; the background branch replaces it
        // with the next id.
        int labelRes = 2131887758;
        if (SessionManager.Companion.isInForeground()) {
            int branchStep = counter + 119;
            lastIndex = branchStep % 128;
            if (branchStep % 2 != 0) {
                ((NomoNotificationHelper) null).superHashCode();
            }
        } else {
            labelRes = 2131887759;
        }
        // A label that carries the marker is decoded the same way as in showNotification.
        String label = resources.getString(labelRes);
        if (label.startsWith("%-\"")) {
            String encoded = label.substring(3);
            Object[] out = new Object[1];
            decodeString(encoded, out);
            label = ((String) out[0]).intern();
        }
        // The intent carries an analytics event built from the same category, the chosen label and
        // the push's function code.
        Intent intent = companion.createIntent(context, spidLink, new AnalyticsEvent("Notifications Push", label, content.getFunctionCode()));
        int endStep = counter + 61;
        lastIndex = endStep % 128;
        if (endStep % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return intent;
    }

    /**
     * Base64-decodes the input and walks it from the last byte to the first, XORing each byte with
     * xorKey; for decoded bytes [a, b, c], the result is [c^key, b^key, a^key]. The result is read
     * as UTF-8 and returned through out[0].
     */
    private void decodeString(String encoded, Object[] out) {
        byte[] raw = Base64.decode(encoded, 0);
        byte[] result = new byte[raw.length];
        for (int i = 0; i < raw.length; i++) {
            result[i] = (byte) (raw[(raw.length - i) - 1] ^ xorKey);
        }
        out[0] = new String(result, StandardCharsets.UTF_8);
    }

    // Only ever called on a null reference, so it throws a NullPointerException
    private int superHashCode() {
        return super.hashCode();
    }
}

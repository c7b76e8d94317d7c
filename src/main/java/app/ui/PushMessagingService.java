/*
 * Firebase messaging service that forwards each incoming message's data map and sender ID to the
 * event sink. When a new token arrives, it sends the pending events.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class PushMessagingService extends FirebaseMessagingService implements PushEventSink {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage message) {
        Intrinsics.checkNotNullParameter(message, "");
        Map<String, String> data = message.getData();
        Intrinsics.checkNotNullExpressionValue(data, "");
        sendEvent(data, message.getSenderId());
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        // The token is only checked for null; its value is not passed on.
        Intrinsics.checkNotNullParameter(token, "");
        sendPendingEvents();
    }
}

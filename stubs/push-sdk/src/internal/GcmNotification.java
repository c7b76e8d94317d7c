/*
 * Stand-in for the marketing-push SDK (com.ad4screen.sdk), whose own code is not served by any
 * registry: only the members the app's receivers and job services call, written from them.
 */
package internal;

import android.content.Context;
import android.os.Bundle;

/** A push notification payload of the SDK, as carried by its notification intents. */
public class GcmNotification {
    public final Bundle payload;
    public final String actionId;
    public final String clickData;
    public final int systemId;

    /** Thrown when the payload lacks the notification id. */
    public static class ParsingException extends Exception {
        public ParsingException(String message) {
            super(message);
        }
    }

    public GcmNotification(Context context, Bundle payload) throws ParsingException {
        if (payload == null || payload.getString("a4sid") == null) {
            throw new ParsingException("notification payload without a4sid");
        }
        this.payload = payload;
        this.actionId = payload.getString("a4saction", "");
        this.clickData = payload.getString("a4sclick");
        this.systemId = payload.getString("a4sid").hashCode();
    }
}

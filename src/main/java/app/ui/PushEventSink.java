/*
 * Sink that takes tagged event maps and can flush pending events.
 */
package app.ui;

import java.util.Map;

public interface PushEventSink {
    void sendEvent(Map<String, String> data, String tagName);

    void sendPendingEvents();
}

/*
 * Stand-in for the analytics SDK's listener type, whose own code is not served by any registry:
 * only what the app's tracker (AnalyticsTracker.registerListener, AnalyticsManager) uses.
 */
package app.ui;

import java.util.Map;

public final class TrackingSdk {
    private TrackingSdk() {
    }

    /** Told of each event the tracker sends, with its properties. */
    public interface Listener {
        void onEvent(String name, Map<String, String> properties);
    }
}

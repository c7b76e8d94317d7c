/*
 * Stand-in for the analytics SDK's event inspector (the test environments' view of what is
 * tracked), whose own code is not served by any registry: only the members AnalyticsTracker calls.
 * It keeps the user properties and the tracked events in memory.
 */
package app.ui;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventInspector {
    /** The user properties as last set. */
    public static final Map<String, String> userProperties = new HashMap<>();

    /** The events tracked so far, oldest first: name and properties. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    private EventInspector() {
    }

    public static void track(String name, Map<String, String> properties) {
        events.add(new AbstractMap.SimpleEntry<>(name, new HashMap<>(properties)));
    }
}

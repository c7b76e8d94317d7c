/*
 * Stand-in for the analytics SDK's tracker, whose own code is not served by any registry:
 * its privacy choice, as the consent screens and settings store and send it, and the tracker
 * AnalyticsManager configures and feeds. It sends nothing: the events it would send (those the
 * privacy mode lets through, with the allowed properties) are kept in memory, in order.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AnalyticsPrefs {
    private static AnalyticsPrefs instance;

    private ConfigSource configuration;
    private String privacyMode;
    /** Per privacy mode: the events and the properties (for all events, or per event) it lets through. */
    private final Map<String, Set<String>> allowedEvents = new HashMap<>();
    private final Map<String, Set<String>> allowedProperties = new HashMap<>();
    private final Map<String, Set<String>> allowedEventProperties = new HashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<ContextEntry> sentEvents = new ArrayList<>();

    private AnalyticsPrefs() {
    }

    /** The application's one tracker. */
    public static synchronized AnalyticsPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsPrefs();
        }
        return instance;
    }

    /** Also starts in the configuration's default privacy mode when none is set yet. */
    public void setConfiguration(ConfigSource configuration) {
        this.configuration = configuration;
        if (privacyMode == null) {
            privacyMode = configuration.defaultPrivacyMode;
        }
    }

    public ConfigSource getConfiguration() {
        return configuration;
    }

    public void setPrivacyMode(String mode) {
        privacyMode = mode;
    }

    public String getPrivacyMode() {
        return privacyMode;
    }

    public void allowProperties(String[] keys, String[] modes) {
        for (String mode : modes) {
            allowed(allowedProperties, mode).addAll(Arrays.asList(keys));
        }
    }

    public void allowEvent(String event, String[] modes) {
        for (String mode : modes) {
            allowed(allowedEvents, mode).add(event);
        }
    }

    public void allowPropertyForEvents(String key, String[] modes, String[] events) {
        for (String mode : modes) {
            for (String event : events) {
                allowed(allowedEventProperties, mode + "/" + event).add(key);
            }
        }
    }

    /** A property added to every later event (persistent or not, it stays until resetStorage). */
    public void setProperty(String key, String value, Boolean persistent) {
        properties.put(key, value);
    }

    /**
     * Opt-in sends the event with every property; opt-out sends nothing; any other mode sends only
     * the events it allows, with the properties it allows for all events or for this one.
     */
    public void sendEvent(ContextEntry event) {
        if (Choice.OPTOUT.stringValue().equals(privacyMode)) {
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>(properties);
        data.putAll(event.getData());
        if (!Choice.OPTIN.stringValue().equals(privacyMode)) {
            if (!allowed(allowedEvents, privacyMode).contains(event.getName())) {
                return;
            }
            Set<String> keys = allowed(allowedEventProperties, privacyMode + "/" + event.getName());
            data.keySet().retainAll(union(allowed(allowedProperties, privacyMode), keys));
        }
        sentEvents.add(new ContextEntry(event.getName(), data));
    }

    public List<ContextEntry> getSentEvents() {
        return sentEvents;
    }

    /** Forgets the user: the properties set so far. */
    public void resetUser() {
        properties.clear();
    }

    /** Forgets what is stored: properties and events not yet sent. */
    public void resetStorage() {
        properties.clear();
        sentEvents.clear();
    }

    private static Set<String> allowed(Map<String, Set<String>> table, String key) {
        Set<String> set = table.get(key);
        if (set == null) {
            set = new HashSet<>();
            table.put(key, set);
        }
        return set;
    }

    private static Set<String> union(Set<String> a, Set<String> b) {
        Set<String> set = new HashSet<>(a);
        set.addAll(b);
        return set;
    }

    /** The user's privacy mode for the tracker. */
    public enum Choice {
        OPTIN("optin"), OPTOUT("optout"), EXEMPT("exempt");

        private final String value;

        Choice(String value) {
            this.value = value;
        }

        public String stringValue() {
            return value;
        }
    }
}

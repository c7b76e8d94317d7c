/*
 * Queues context property changes and applies them to later tracked events through one lazily
 * created instance. updateContext turns ADD requests into pending updates and, on DELETE, strips
 * keys from or clears that queue. trackEvents then merges each pending update into the request,
 * either as plain attributes or into matching filter entries, and keeps only updates flagged to be
 * kept.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CustomerContextProperties implements EventDispatcher.EventListener
{
    private static CustomerContextProperties instance = null;

    static CustomerContextProperties getInstance() {
        if (instance == null) {
            instance = new CustomerContextProperties();
        }
        return instance;
    }

    private final List<ContextUpdate> pendingUpdates = new ArrayList<>();

    private CustomerContextProperties() {}

    @Override
    public void updateContext(RequestBuilder request) {
        ContextUpdateRequest body = request.getBody();
        if (body == null) {
            return;
        }

        Map<String,Object> properties = body.getProperties();
        String[] patterns = body.getPatterns();
        // Missing or empty patterns default to the single pattern "*".
        if (patterns == null || patterns.length == 0) {
            patterns = new String[] { "*" };
        }
        Boolean keep = body.getKeep();
        switch (body.getType()) {
            case ADD:
                pendingUpdates.add(new ContextUpdate(properties, keep, patterns));
                break;
            case DELETE:
                // A DELETE without properties drops every pending update; otherwise each named key
                // is removed from every pending update's properties.
                if (properties == null) {
                    pendingUpdates.clear();
                } else {
                    for (String key: properties.keySet()) {
                        for (ContextUpdate update: pendingUpdates) {
                            update.properties.remove(key);
                        }
                    }
                }
                break;
            default:
                AnalyticsPrefs.logger.warning("CustomerContextPropertiesStep.processUpdateContext : unknown update request key case");
                break;
        }
    }

    /**
     * Builds new entries in the same order; an entry whose name matches the update's patterns
     * gains each update property missing from its copied data, so existing values win. For
     * example, data {a:1} with update {a:2,b:3} becomes {a:1,b:3}.
     */
    List<ContextEntry> applyUpdate(List<ContextEntry> entries, ContextUpdate update) {
        List<ContextEntry> result = new ArrayList<>(entries.size());
        for (ContextEntry entry: entries) {
            Map data = FragmentHelper.Companion.copyMap((Map) entry.toMap().get("data"));
            if (StringChecks.matches(update.patterns, entry.getName())) {
                for (Map.Entry e: update.properties.entrySet()) {
                    if (!data.containsKey(e.getKey())) {
                        data.put(e.getKey(), e.getValue());
                    }
                }
            }
            result.add(new ContextEntry(entry.getName(), data));
        }
        return result;
    }

    // interaction with event stream

    @Override
    public boolean trackEvents(Context context, RequestBuilder request, AnalyticsPrefs.Callback callback) {
        List kept = new ArrayList<>();
        for (ContextUpdate update: pendingUpdates) {
            // An update whose patterns match the literal "*" goes straight into the request
            // attributes; any other is merged into the matching filter entries.
            if (StringChecks.matches(update.patterns, (Object) "*")) {
                request.putAllAttributes(update.properties);
            } else {
                request.setFilters(applyUpdate(request.getFilters(), update));
            }
            // Updates whose keep is not TRUE, null included, are applied once and then dropped
            // when the queue is rebuilt below.
            if (Boolean.TRUE.equals(update.keep)) {
                kept.add(update);
            }
        }
        this.pendingUpdates.clear();
        this.pendingUpdates.addAll(kept);

        return true;
    }

    final class ContextUpdate {
        Map<String,Object> properties;
        Boolean keep;
        String[] patterns;

        ContextUpdate(Map<String,Object> properties, Boolean keep, String[] patterns) {
            this.properties = properties;
            this.keep = keep;
            this.patterns = patterns;
        }
    }
}

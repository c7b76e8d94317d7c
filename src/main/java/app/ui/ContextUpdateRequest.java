/*
 * Carries one context change: an ADD or DELETE operation, the properties concerned, whether the
 * change persists, and the entry-name patterns it targets.
 */
package app.ui;

import java.util.Map;

final class ContextUpdateRequest {
    private final Operation type;
    private final Map<String,Object> properties;
    /**
     * Boxed, so it may be null; the consumer keeps an update only when this is Boolean.TRUE.
     */
    private final Boolean keep;
    private final String[] patterns;

    ContextUpdateRequest(Operation type, Map<String,Object> properties, Boolean keep, String[] patterns) {
        this.type = type;
        this.properties = properties;
        this.keep = keep;
        this.patterns = patterns;
    }

    Map<String,Object> getProperties() { return properties; }
    Operation getType() { return type; }
    Boolean getKeep() { return keep; }
    String[] getPatterns() { return patterns; }

    enum Operation { ADD, DELETE }
}

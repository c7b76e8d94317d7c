/*
 * Holds a named context entry whose data map is flattened by FragmentHelper during construction,
 * and turns both into a two-key map for callers in the package.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class ContextEntry {
    private String name;
    private final Map<String,Object> data;

    public String getName() {
        return name;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ContextEntry(String name, Map<String,Object> data) {
        this.name = name;
        this.data = FragmentHelper.Companion.flattenMap(data);
    }

    /**
     * The stored data map itself is placed under "data", not a copy.
     */
    Map<String,Object> toMap() {
        Map<String,Object> map = new HashMap<>();
        map.put("name", name);
        map.put("data", data);
        return map;
    }
}

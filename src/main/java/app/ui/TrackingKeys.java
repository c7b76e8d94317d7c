/*
 * Renames tracking keys and turns a JSON object string into a flat map of renamed keys to string
 * values. mapKey is the shared lookup: it searches screenMappings and falls back to the key
 * itself. Both translateKey and parseJson go through it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class TrackingKeys {
    private static final ArrayList<String> ignoredKeys;
    private static final ArrayList<Pair<String, String>> screenMappings = CollectionsKt.arrayListOf(new Pair[]{TuplesKt.to("screen_name", (Object) "page"), TuplesKt.to("screenview", (Object) "page.display"), TuplesKt.to("interaction", (Object) "interaction"), TuplesKt.to("category", (Object) "event_category"), TuplesKt.to("action", (Object) "event_action"), TuplesKt.to("label", (Object) "event_label")});

    static {
        ignoredKeys = CollectionsKt.arrayListOf(new String[]{"returnCode", "user_id", "user_eid", "user_aid", "canal"});
    }

    /**
     * Returns the live list itself, so changes made through it change what mapKey finds.
     */
    public static final ArrayList<Pair<String, String>> getScreenMappings() {
        return screenMappings;
    }

    public static final String translateKey(String key) {
        return mapKey(key);
    }

    public static final ArrayList<String> getIgnoredKeys() {
        return ignoredKeys;
    }

    public static final Map parseToMap(String json) {
        return parseJson(json);
    }

    private static final Map<String, String> parseJson(String json) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // The input must be non-null; an empty string returns an empty map without parsing.
        if (json.length() == 0) {
            return linkedHashMap;
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object value = jSONObject.get(next);
                // Values become strings via toString, so nested objects and arrays keep their JSON
                // text; if two keys map to the same name, the one read later wins.
                linkedHashMap.put(mapKey(next), value.toString());
            }
        } catch (JSONException e) {
            // Malformed JSON fails inside the JSONObject constructor, so it is logged and an empty
            // map is returned.
            Timber.e((Throwable) e);
        }
        return linkedHashMap;
    }

    // Looks up the last mapping whose first element equals the key
    private static final String mapKey(String key) {
        Object match;
        List<Pair<String, String>> mappings = screenMappings;
        ListIterator<Pair<String, String>> it = mappings.listIterator(mappings.size());
        while (true) {
            if (!it.hasPrevious()) {
                match = null;
                break;
            }
            match = it.previous();
            if (Intrinsics.areEqual(((Pair) match).getFirst(), (Object) key)) {
                break;
            }
        }
        Pair pair = (Pair) match;
        // Example: "category" becomes "event_category", while "user_id", having no mapping, stays
        // as it is.
        if (pair == null) {
            return key;
        }
        String mapped = (String) pair.getSecond();
        return mapped == null ? key : mapped;
    }
}

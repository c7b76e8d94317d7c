package app.ui;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Gson TypeAdapter for serializing/deserializing lists of KeyedValue.
 *
 * Delegates the KeyedValue-to-key-value-pairs conversion to KeyedValueConverter,
 * then writes/reads each pair as a JSON object with "type" and "value" fields.
 */
public final class KeyValueListAdapter extends TypeAdapter<List<KeyedValue>> {

    private final KeyedValueConverter converter = new KeyedValueConverter(new KeyedValueSource());

    @Override
    public void write(JsonWriter writer, List<KeyedValue> list) throws IOException {
        writeList(writer, list);
    }

    /**
     * Writes a nullable list of key-value pairs as a JSON array of {type, value} objects.
     */
    public void writeList(JsonWriter writer, List<? extends KeyedValue> list) throws IOException {
        // A null writer writes nothing at all; a null list writes a JSON null.
        if (writer == null) return;
        if (list == null) {
            writer.nullValue();
            return;
        }
        writeItems(writer, list);
    }

    @Override
    public List<KeyedValue> read(JsonReader reader) throws IOException {
        return readList(reader);
    }

    /**
     * Reads a list of key-value pairs from a JSON array and converts them to KeyedValue items.
     */
    public List<KeyedValue> readList(JsonReader reader) throws IOException {
        if (reader == null) return null;
        // Anything but an array, a JSON null included, reads as null.
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return readItems(reader);
            default:
                reader.skipValue();
                return null;
        }
    }

    private void writeItems(JsonWriter writer, List<? extends KeyedValue> items) throws IOException {
        writer.beginArray();
        for (KeyedValue item : items) {
            List<Pair<String, String>> pairs = converter.toPairs(item);
            // One item may expand to several {type, value} objects. An item the converter maps to
            // null is left out of the array.
            if (pairs == null) continue;
            for (Pair<String, String> pair : pairs) {
                writer.beginObject();
                writer.name("type").value(pair.getFirst());
                writer.name("value").value(pair.getSecond());
                writer.endObject();
            }
        }
        writer.endArray();
    }

    private List<KeyedValue> readItems(JsonReader reader) throws IOException {
        reader.beginArray();
        List<Pair<String, String>> pairs = new ArrayList<>();
        while (reader.hasNext()) {
            pairs.add(readPair(reader));
        }
        reader.endArray();
        // Items are rebuilt from the whole flat pair list in one step, in array order.
        return converter.fromPairs(pairs);
    }

    private Pair<String, String> readPair(JsonReader reader) throws IOException {
        // Missing fields stay empty strings and unknown fields are skipped, so
        // {"type":"a","extra":1} reads as ("a", "").
        String type = "";
        String value = "";
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (Intrinsics.areEqual((Object) name, (Object) "type")) {
                type = reader.nextString();
            } else if (Intrinsics.areEqual((Object) name, (Object) "value")) {
                value = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new Pair<>(type, value);
    }
}

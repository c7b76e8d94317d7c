/*
 * Gson adapter for StringMapPayload objects: write emits a JSON null for null and otherwise lets
 * the payload write itself with the id writer, while read turns a JSON null into null and
 * otherwise fills a new payload through the index reader. The Gson instance and both helpers come
 * from the constructor and are handed on unchanged.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ItemJsonAdapter extends TypeAdapter implements AdapterFactory {
    private Gson gson;
    private FieldIndexReader readerFactory;
    private FieldIdWriter writerFactory;

    public ItemJsonAdapter(Gson gson, FieldIndexReader readerFactory, FieldIdWriter writerFactory) {
        this.gson = gson;
        this.readerFactory = readerFactory;
        this.writerFactory = writerFactory;
    }

    @Override
    public void write(JsonWriter writer, Object entry) throws IOException {
        if (entry == null) {
            writer.nullValue();
            return;
        }
        // A non-null entry of any other type fails here with ClassCastException.
        StringMapPayload payload = (StringMapPayload) entry;
        payload.writeJson(gson, writer, writerFactory);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // skipValue consumes the null token so the reader is left after it.
            reader.skipValue();
            return null;
        }
        StringMapPayload payload = new StringMapPayload();
        payload.readFields(gson, reader, readerFactory);
        return payload;
    }
}

/*
 * Gson type adapter for TransactionFilter. It hands its Gson, index reader and ID writer to the
 * filter's own JSON read and write methods.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class RecordAdapter2 extends TypeAdapter implements AdapterFactory {
    private Gson gson;
    private FieldIndexReader fieldIndexReader;
    private FieldIdWriter fieldIdWriter;

    public RecordAdapter2(Gson gson, FieldIndexReader fieldIndexReader, FieldIdWriter fieldIdWriter) {
        this.gson = gson;
        this.fieldIndexReader = fieldIndexReader;
        this.fieldIdWriter = fieldIdWriter;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Null becomes a JSON null; other values must be TransactionFilter instances, or the cast
        // throws.
        if (value == null) {
            out.nullValue();
        } else {
            ((TransactionFilter)value).writeJson(this.gson, out, this.fieldIdWriter);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // A JSON null token is skipped and returns null; anything else is read into a new filter
        // by readFields.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        TransactionFilter filter = new TransactionFilter();
        filter.readFields(this.gson, reader, this.fieldIndexReader);
        return filter;
    }
}

/*
 * Gson type adapter that turns JSON objects into NestedRecord instances and back. The record does
 * the field work, using the Gson, index reader and ID writer given at construction.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NestedRecordAdapter extends TypeAdapter implements AdapterFactory {
    private Gson gson;
    private FieldIndexReader fieldIndexReader;
    private FieldIdWriter fieldIdWriter;

    public NestedRecordAdapter(Gson gson, FieldIndexReader fieldIndexReader, FieldIdWriter fieldIdWriter) {
        this.gson = gson;
        this.fieldIndexReader = fieldIndexReader;
        this.fieldIdWriter = fieldIdWriter;
    }

    @Override // com.google.gson.TypeAdapter
    public void write(JsonWriter out, Object value) throws IOException {
        // Null is written as a JSON null; any other value must be a NestedRecord, or the cast
        // throws.
        if (value == null) {
            out.nullValue();
        } else {
            ((NestedRecord) value).writeFields4(this.gson, out, this.fieldIdWriter);
        }
    }

    @Override // com.google.gson.TypeAdapter
    public Object read(JsonReader in) throws IOException {
        // A JSON null is consumed and returned as null; otherwise a new record is filled from the
        // object.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        NestedRecord nestedRecord = new NestedRecord();
        nestedRecord.readFieldsFrom(this.gson, in, this.fieldIndexReader);
        return nestedRecord;
    }
}

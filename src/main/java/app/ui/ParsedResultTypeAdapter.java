/*
 * A Gson TypeAdapter for ApiResponse2: it reads JSON into a new instance and writes an instance
 * back out through the instance's own read and write methods, using the stored field options.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ParsedResultTypeAdapter extends TypeAdapter implements AdapterFactory {
    private Gson gson;
    private FieldIndexReader readOptions;
    private FieldIdWriter writeOptions;

    public ParsedResultTypeAdapter(Gson gson, FieldIndexReader fieldIndexReader, FieldIdWriter fieldIdWriter) {
        this.gson = gson;
        this.readOptions = fieldIndexReader;
        this.writeOptions = fieldIdWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null value is written as JSON null, so the instance methods only ever see non-null
        // objects.
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            ((ApiResponse2) value).write(this.gson, jsonWriter, this.writeOptions);
        }
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // The null token is consumed so the reader moves past it before returning null.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        ApiResponse2 apiResponse2 = new ApiResponse2();
        // readOptions must really be a FieldIndexer here, or the cast throws ClassCastException.
        apiResponse2.read(this.gson, jsonReader, (FieldIndexer) this.readOptions);
        return apiResponse2;
    }
}

/*
 * A Gson TypeAdapter for ApiResponse that delegates reading and writing to the instance's read2
 * and write2 methods with the stored options.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ResultObjectTypeAdapter extends TypeAdapter implements AdapterFactory {
    private Gson gson;
    private FieldIndexReader readOptions;
    private FieldIdWriter writeOptions;

    public ResultObjectTypeAdapter(Gson gson, FieldIndexReader fieldIndexReader, FieldIdWriter fieldIdWriter) {
        this.gson = gson;
        this.readOptions = fieldIndexReader;
        this.writeOptions = fieldIdWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null value becomes JSON null without calling write2.
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            ((ApiResponse) value).write2(this.gson, jsonWriter, this.writeOptions);
        }
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // Consumes the null token and returns null instead of building an empty ApiResponse.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.read2(this.gson, jsonReader, this.readOptions);
        return apiResponse;
    }
}

package app.ui;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes JSON field names and values given by their index in a name table (EncodedStrings).
 * The generated adapters call it under several names.
 */
public interface FieldIdWriter {
    void writeName(JsonWriter out, int name) throws IOException;

    void writeValue(JsonWriter out, int value) throws IOException;

    default void writeId(JsonWriter out, int name) throws IOException {
        writeName(out, name);
    }

    default void writeFieldName(JsonWriter out, int name) throws IOException {
        writeName(out, name);
    }
}

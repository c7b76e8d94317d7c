package app.ui;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads the next JSON field name (or string value) and gives its index in a name table, for the
 * generated adapters' readField(gson, reader, index).
 */
public interface FieldIndexReader {
    int readName(JsonReader reader) throws IOException;

    int readValue(JsonReader reader) throws IOException;

    default int readIndex(JsonReader reader) throws IOException {
        return readName(reader);
    }

    default int readFieldIndex(JsonReader reader) throws IOException {
        return readName(reader);
    }
}

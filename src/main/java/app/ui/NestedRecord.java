/*
 * TransactionFilter subclass that reads and writes its fields as one JSON object through Gson
 * streams. Member names are mapped by the index reader on input and by the ID writer on output.
 * The one-argument constructor fixes every other superclass argument, and the empty constructor is
 * the one used when reading.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NestedRecord extends TransactionFilter {
    public NestedRecord(String filter) {
        super(filter, true, true, false, false, false, false, true, null, null, null, null, null, null, null, false);
        Intrinsics.checkNotNullParameter(filter, "");
    }

    public NestedRecord() {
    }

    public void readFieldsFrom(Gson gson, JsonReader reader, FieldIndexReader indexReader) throws IOException {
        // The reader must be at the start of an object; each member is passed to readField by its
        // index until the object ends.
        reader.beginObject();
        while (reader.hasNext()) {
            int fieldId = indexReader.readIndex(reader);
            this.readField(gson, reader, fieldId);
        }

        reader.endObject();
    }

    public void writeFields4(Gson gson, JsonWriter writer, FieldIdWriter idWriter) throws IOException {
        writer.beginObject();
        this.writeFieldsTo(gson, writer, idWriter);
        writer.endObject();
    }

    protected void writeFieldsTo(Gson gson, JsonWriter writer, FieldIdWriter idWriter) throws IOException {
        super.writeFields(gson, writer, idWriter);
    }
}

/*
 * Base type for parsed values that hands formatting to a Formatter, passing the value itself plus
 * any extra strings.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class FormattedValue {
    public String format(Formatter formatter, String... strings) {
        return formatter.format(this, strings);
    }

    public String format(Formatter formatter) {
        return format(formatter, new String[0]);
    }

    public void writeJson(Gson gson, JsonWriter jsonWriter, FieldIdWriter fieldIdWriter) {
    }

    public void readJson(Gson gson, JsonReader jsonReader, int fieldId) throws IOException {
        // The value is still consumed so that the reader stays positioned on the next token.
        jsonReader.skipValue();
    }
}

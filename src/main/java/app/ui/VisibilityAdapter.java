/*
 * Gson adapter that stores Emphasis constants as integer ids, writing them through FieldIdWriter
 * and reading them through FieldIndexReader. A null value is written as JSON null, and each
 * direction uses its own fixed table of ids.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class VisibilityAdapter extends TypeAdapter
    implements AdapterFactory {

  private Gson gson;

  private FieldIndexReader readHelper;
  private FieldIdWriter writeHelper;

  public VisibilityAdapter(Gson gson, FieldIndexReader read,
      FieldIdWriter write) {
    this.gson = gson;
    this.readHelper = read;
    this.writeHelper = write;
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }

    // -1 stays as the id for any value other than the three listed Emphasis constants.
    int index = -1;

    if (value == Emphasis.EXPOSED) {
      index = 39;
    }

    else if (value == Emphasis.IMPORTANT) {
      index = 13;
    }

    else if (value == Emphasis.DEFAULT) {
      index = 94;
    }

    this.writeHelper.writeId(out, index);
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    // Only the three indices listed below map to constants; every other index gives null instead
    // of an exception.
    int index = this.readHelper.readIndex(in);

    if (index == 93) {
      return Emphasis.EXPOSED;
    }

    else if (index == 103) {
      return Emphasis.IMPORTANT;
    }

    else if (index == 28) {
      return Emphasis.DEFAULT;
    }

    return null;
  }
}

/*
 * Gson adapter that stores BannerStyle constants as integer ids, writing them through
 * FieldIdWriter and reading them through FieldIndexReader. A null value is written as JSON null,
 * and each direction uses its own fixed table of ids.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class MessageTypeAdapter extends TypeAdapter implements
    AdapterFactory {

  private Gson gson;

  private FieldIndexReader readHelper;
  private FieldIdWriter writeHelper;

  public MessageTypeAdapter(Gson gson, FieldIndexReader read,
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

    // -1 stays as the id for any value that is not one of the five listed BannerStyle constants.
    int index = -1;

    if (value == BannerStyle.TECHNICAL) {
      index = 27;
    }

    else if (value == BannerStyle.PERCENTAGE) {
      index = 84;
    }

    else if (value == BannerStyle.PROMOTIONAL) {
      index = 35;
    }

    else if (value == BannerStyle.WARNING) {
      index = 26;
    }

    else if (value == BannerStyle.DEFAULT) {
      index = 94;
    }

    this.writeHelper.writeId(out, index);
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    // The index comes back from readHelper and is matched against the read table; any index
    // outside that table returns null instead of throwing.
    int index = this.readHelper.readIndex(in);

    if (index == 46) {
      return BannerStyle.PROMOTIONAL;
    }

    else if (index == 60) {
      return BannerStyle.WARNING;
    }

    else if (index == 72) {
      return BannerStyle.PERCENTAGE;
    }

    else if (index == 28) {
      return BannerStyle.DEFAULT;
    }

    else if (index == 33) {
      return BannerStyle.TECHNICAL;
    }

    return null;
  }
}

/*
 * Gson adapter for Notification that leaves the field work to Notification: writing calls
 * writeFields with writeConfig, and reading fills a new instance through readFields with
 * readConfig. JSON null maps to Java null in both directions.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class RecordAdapter extends TypeAdapter implements AdapterFactory {
	
	private Gson gson;
	
	private FieldIndexReader readConfig;
	private FieldIdWriter writeConfig;
	
	public RecordAdapter(Gson gson, FieldIndexReader readConfig, FieldIdWriter writeConfig) {
		this.gson = gson;
		
		this.readConfig = readConfig;
		this.writeConfig = writeConfig;
	}	
	
	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		
		// Any non-null value that is not a Notification throws ClassCastException here.
		Notification notice = (Notification) value;
		
		notice.writeFields(gson, out, this.writeConfig);
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		// The null token is consumed so the reader has moved past it before null is returned.
		if (in.peek() == JsonToken.NULL) {
			in.skipValue();
			return null;
		}
		
		Notification instance = new Notification();

		instance.readFields(gson, in, this.readConfig);
		
		return instance;
	}

}

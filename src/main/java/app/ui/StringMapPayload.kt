/*
 * An ApiResponse carrying a string-to-string map, serialized through Gson streaming with fields
 * keyed by numeric ids. writeJson wraps writeFields in a JSON object. readFields walks each
 * member, turns its name into an index through FieldIndexReader and dispatches to readField2,
 * which sets the map and hands any other index to the parent's readField.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.Serializable

class StringMapPayload @JvmOverloads constructor(
    var objects: HashMap<String, String>? = null
) : ApiResponse(), Serializable {

    @Throws(IOException::class)
    override fun writeFields(gson: Gson, jsonWriter: JsonWriter, enumTypeToIdMapper: FieldIdWriter) {
        //write the property map to the json writer
        if (this as Any !== objects) {
            enumTypeToIdMapper.writeFieldName(jsonWriter, 7)
            val generatedtype = object : TypeToken<HashMap<String, String>>() {}
            val objects = this.objects
            DateAdapters.adapterFor(gson, generatedtype, objects).write(jsonWriter, objects)
        }
        // Parent fields are written after the map, inside the same object.
        super.writeFields(gson, jsonWriter, enumTypeToIdMapper)
    }

    @Throws(IOException::class)
    fun readFields(gson: Gson, jsonReader: JsonReader, fieldIndexMapper: FieldIndexReader) {
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            // readFieldIndex consumes the member name, so readField2 starts with the reader on
            // that member's value.
            readField2(gson, jsonReader, fieldIndexMapper.readFieldIndex(jsonReader))
        }
        jsonReader.endObject()
    }

    @Throws(IOException::class)
    protected fun readField2(gson: Gson, jsonReader: JsonReader, fieldName: Int) {
        // A JSON null is detected before dispatch so that it is consumed with nextNull and the map
        // cleared, instead of being handed to the map adapter.
        val valueNotNull = jsonReader.peek() != JsonToken.NULL
        when (fieldName) {
            57 -> {
                if (valueNotNull) {
                    val generatedtype = object : TypeToken<HashMap<String, String>>() {}
                    objects = gson.getAdapter(generatedtype).read(jsonReader)
                } else {
                    objects = null
                    jsonReader.nextNull()
                }
            }
            else                                   -> readField(gson, jsonReader, fieldName)
        }
    }

    @Throws(IOException::class)
    fun writeJson(gson: Gson, jsonWriter: JsonWriter, enumTypeToIdMapper: FieldIdWriter) {
        jsonWriter.beginObject()
        writeFields(gson, jsonWriter, enumTypeToIdMapper)
        jsonWriter.endObject()
    }
}

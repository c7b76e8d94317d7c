/*
 * Models one analytics event as a type, a name and optional string parameters. Through SpidInfo it
 * can be checked and turned into a display map. write3 and read3 wrap writeFields and readField in
 * one JSON object, and the given FieldIdWriter and FieldIndexReader map field names to numeric
 * ids.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.Serializable

class AnalyticsItem : Serializable, SpidInfo{
    var type: String? = null
    var name: String? = null
    var parameters: HashMap<String, String>? = null

    /**
     * True only when both type and name hold non-whitespace text; parameters play no part.
     */
    val isValid: Boolean
        get() = !type.isNullOrBlank() && !name.isNullOrBlank()

    /**
     * Adds one warning per blank field but returns true in every case, so a blank type or name
     * never fails the check.
     */
    override fun checkSpidValidity(outResult: ReportMessages, contextTid: String): Boolean {

        if (type.isNullOrBlank()) {
            outResult.warnings.add(ValidationError2("No type specified for analytic", this, contextTid))
        }
        if (name.isNullOrBlank()) {
            outResult.warnings.add(ValidationError2("No name specified for analytic", this, contextTid))
        }

        return true
    }

    override fun getSpidDescription(): String {
        return "Item: SpidAnalytics"
    }

    /**
     * Name appears only when non-null, type always appears ("null" when unset), and parameters are
     * joined one per line in map iteration order, e.g. {a=1, b=2} gives "a : 1" then "b : 2". A
     * null or empty map leaves the builder unset, which gives "no parameters".
     */
    override fun getProperties(): HashMap<String, String> {

        val result = HashMap<String, String>()
        if (null != name)
            result["name"] = name!!
        result["type"] = type.toString()
        var builder: StringBuilder? = null
        if (parameters != null) {
            for ((key, value) in parameters!!) {
                if (builder != null) builder.append("\n") else builder = StringBuilder()
                builder.append(key)
                builder.append(" : ")
                builder.append(value)
            }
        }
        result["parameters"] = (builder ?: StringBuilder("no parameters")).toString()
        return result
    }

    fun write3(gson: Gson, writer: JsonWriter, fieldWriter: FieldIdWriter) {
        writer.beginObject()
        writeFields(gson, writer, fieldWriter)
        writer.endObject()
    }

    /**
     * Expects the reader at an object start and consumes it through its closing brace.
     */
    fun read3(gson: Gson, reader: JsonReader, fieldReader: FieldIndexReader) {

        reader.beginObject()
        while (reader.hasNext()) {
            val field = fieldReader.readFieldIndex(reader)
            readField(gson, reader, field)
        }
        reader.endObject()
    }

    protected fun readField(gson: Gson, reader: JsonReader, fieldId: Int) {
        // Each branch consumes exactly one value, an explicit JSON null included, so the loop in
        // read3 stays in step with the stream.
        val isNotNull = reader.peek() != JsonToken.NULL
        // Ids 1, 20 and 53 fill name, parameters and type; any other id has its whole value
        // skipped.
        when (fieldId) {
            1 -> if (isNotNull) {
                // A boolean token is kept as the text "true" or "false".
                name = if (JsonToken.BOOLEAN != reader.peek()) reader.nextString() else reader.nextBoolean().toString()
            } else {
                name = null
                reader.nextNull()
            }
            20 -> if (isNotNull) {
                parameters = gson.getAdapter(StringMapTypeToken2()).read(reader) as HashMap<String, String>
            } else {
                parameters = null
                reader.nextNull()
            }
            53 -> if (isNotNull) {
                type = if (JsonToken.BOOLEAN != reader.peek()) reader.nextString() else reader.nextBoolean().toString()
            } else {
                type = null
                reader.nextNull()
            }
            else -> reader.skipValue()
        }
    }

    /**
     * Writes name, parameters and type under ids 40, 8 and 81, passing null values to the writer
     * as they are.
     */
    protected fun writeFields(gson: Gson, writer: JsonWriter, fieldWriter: FieldIdWriter) {
        if ((this as Any) !== name) {
            fieldWriter.writeFieldName(writer, 40)
            writer.value(name)
        }
        if ((this as Any) !== parameters) {
            fieldWriter.writeFieldName(writer, 8)
            DateAdapters.adapterFor(gson, StringMapTypeToken2(), parameters).write(writer, parameters)
        }
        if ((this as Any) !== type) {
            fieldWriter.writeFieldName(writer, 81)
            writer.value(type)
        }
    }

}

/*
 * Holds a return code and message and converts them to and from JSON with Gson's streaming reader
 * and writer. read walks one object, lets a FieldIndexer map each name to an index, and has
 * readField consume the value; write wraps writeFields in an object. Names that map to neither
 * index are skipped.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.Serializable

class ApiResponse2 : Serializable {

    // 18 is the field index of returnCode, 26 the one of returnMessage
    protected fun readField(gson: Gson?, reader: JsonReader?, fieldIndex: Int) {
        val notNull = reader!!.peek() != JsonToken.NULL
        if (fieldIndex != 18) {
            if (fieldIndex != 26) {
                reader.skipValue()
            } else {
                // A boolean is stored as its text, so true becomes "true", while a JSON null sets
                // the message to null.
                if (notNull) returnMessage =
                    if (reader.peek() == JsonToken.BOOLEAN) reader.nextBoolean()
                        .toString() else reader.nextString()
                else {
                    returnMessage = null
                    reader.nextNull()
                }
            }
        } else {
            // A null code is consumed but leaves the current value, which is -1 by default.
            if (notNull) try {
                returnCode = reader.nextInt()
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
            else reader.nextNull()
        }
    }

    protected fun writeFields(gson: Gson?, jw: JsonWriter?, options: FieldIdWriter?) {
        options!!.writeName(jw, 105)
        jw!!.value(returnCode)
        if ((this as Any) !== returnMessage) {
            options.writeName(jw, 54)
            jw.value(returnMessage)
        }
    }

    fun read(gson: Gson?, jr: JsonReader?, indexer: FieldIndexer?) {
        // The reader must be positioned at an object start, because beginObject throws otherwise.
        jr!!.beginObject()
        while (jr.hasNext()) {
            readField(gson, jr, indexer!!.readName(jr))
        }
        jr.endObject()
    }

    fun write(gson: Gson?, jw: JsonWriter?, options: FieldIdWriter?) {
        jw!!.beginObject()
        writeFields(gson, jw, options)
        jw.endObject()
    }

    var returnCode = -1

    var returnMessage: String? = ""
}

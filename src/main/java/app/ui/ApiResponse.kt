/*
 * Holds a server reply's code, message, headers and nested status, and reads and writes them as
 * one JSON object through Gson's streaming API. read2 opens the object and, for each name, gets an
 * integer id from the FieldIndexReader that readField turns into one assignment. write2 wraps
 * writeFields, which writes each field under a name produced by the FieldIdWriter. The returnCode
 * and message getters fall back first to the nested status and then to code_retour and msg_retour,
 * so what callers see and what is written out can come from any of the three.
 */
package app.ui

import okhttp3.Headers
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

open class ApiResponse : Payload {

    /**
     * Nested status object; its code and message are used only when this object's own are unset or
     * empty.
     */
    private var status: ApiResponse2? = null
    var headers: Headers? = null

    open var returnCode = UNINITIALIZED_CODE
        get() {
            // Example: field -1 and status.returnCode 3 give 3; field -1, status null and
            // code_retour 7 give 7; field 0 gives 0.
            if (field == UNINITIALIZED_CODE) {
                return if (status?.returnCode != null &&
                        status?.returnCode != UNINITIALIZED_CODE) {
                    status!!.returnCode!!
                } else {
                    code_retour
                }
            }

            return field
        }

    var message: String? = ""
        get() {
            // An own message of null or "" defers to a non-empty status.returnMessage, then to
            // msg_retour, which may itself be null or empty.
            return if (field.isNullOrEmpty()) {
                status?.returnMessage?.also {
                    if (it.isNotEmpty()) return it
                }

                msg_retour
            } else {
                field
            }
        }

    // fallback code and message for the alternative error format
    var code_retour: Int = UNINITIALIZED_CODE
    var msg_retour: String? = ""

    companion object {
        /**
         * Sentinel for "no code set"; a real code of -1 is treated the same way and triggers the
         * fallbacks.
         */
        const val UNINITIALIZED_CODE = -1
        const val SUCCESS_CODE = 0
    }

    @Throws(IOException::class)
    open fun readField(gson: Gson, reader: JsonReader, x: Int) {
        // Peeked once before dispatch; each null branch still calls nextNull so the reader moves
        // past the token.
        val notNull = reader.peek() != JsonToken.NULL
        when (x) {
            81 -> if (notNull) {
                headers = gson.getAdapter(Headers::class.java).read(reader)
            } else {
                headers = null
                reader.nextNull()
            }
            97 -> if (notNull) {
                try {
                    code_retour = reader.nextInt()
                } catch (e: NumberFormatException) {
                    // Rethrown as a JSON syntax error so a non-integer number is reported as
                    // malformed input.
                    throw JsonSyntaxException(e)
                }
            } else {
                reader.nextNull()
            }
            56 -> if (notNull) {
                // Boolean tokens are stored as "true" or "false" because nextString would reject
                // them.
                msg_retour = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
            } else {
                msg_retour = null
                reader.nextNull()
            }
            69 -> if (notNull) {
                message = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
            } else {
                message = null
                reader.nextNull()
            }
            18 -> if (notNull) {
                try {
                    returnCode = reader.nextInt()
                } catch (e: NumberFormatException) {
                    throw JsonSyntaxException(e)
                }
            } else {
                reader.nextNull()
            }
            5 -> if (notNull) {
                status = gson.getAdapter(ApiResponse2::class.java).read(reader)
            } else {
                status = null
                reader.nextNull()
            }
            else -> {
                // Ids with no matching field skip the whole value, nested objects and arrays
                // included.
                reader.skipValue()
            }
        }
    }

    @Throws(IOException::class)
    open fun writeFields(gson: Gson, writer: JsonWriter, y: FieldIdWriter) {
        y.writeName(writer, 53)
        writer.value(code_retour as Number)
        if ((this as Any) !== headers) {
            y.writeName(writer, 16)
            JsonAdapters.adapterFor(gson, Headers::class.java, headers).write(writer, headers)
        }
        if ((this as Any) !== message) {
            y.writeName(writer, 49)
            writer.value(message)
        }
        if ((this as Any) !== msg_retour) {
            y.writeName(writer, 77)
            writer.value(msg_retour)
        }
        y.writeName(writer, 105)
        // Goes through the getter, so an unset returnCode is written as whatever the fallback
        // resolves to.
        writer.value(returnCode as Number)
        if ((this as Any) !== status) {
            y.writeName(writer, 58)
            JsonAdapters.adapterFor(gson, ApiResponse2::class.java, status).write(writer, status)
        }
    }

    @Throws(IOException::class)
    open fun read2(gson: Gson, reader: JsonReader, x: FieldIndexReader) {
        // Expects the reader at the start of an object and consumes it through its closing brace.
        reader.beginObject()
        while (reader.hasNext()) {
            val index = x.readIndex(reader)
            readField(gson, reader, index)
        }
        reader.endObject()
    }

    @Throws(IOException::class)
    open fun write2(gson: Gson, writer: JsonWriter, y: FieldIdWriter) {
        writer.beginObject()
        writeFields(gson, writer, y)
        writer.endObject()
    }
}

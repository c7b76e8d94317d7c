package app.ui

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.Serializable

/**
 * Serializable, so Link must also be serializable or serialization fails.
 */
data class Notice(
        var title: String = "",
        var link: Link? = null,
        var feedbackLink: Link? = null
): Serializable {

    /**
     * Reads one JSON object field by field (ItemAdapter). The indexes are the ones FieldIndexReader
     * gives for the same names in Notification; other members are skipped.
     */
    @Throws(IOException::class)
    fun readFields(gson: Gson, reader: JsonReader, typeResolver: FieldIndexReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            when (typeResolver.readIndex(reader)) {
                16 -> feedbackLink = if (reader.peek() !== JsonToken.NULL) gson.getAdapter(Link::class.java).read(reader) else { reader.nextNull(); null }
                32 -> title = if (reader.peek() !== JsonToken.NULL) reader.nextString() else { reader.nextNull(); "" }
                107 -> link = if (reader.peek() !== JsonToken.NULL) gson.getAdapter(Link::class.java).read(reader) else { reader.nextNull(); null }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
    }

    /**
     * Writes the whole object, nulls included, under the ids Notification uses for the same names.
     */
    @Throws(IOException::class)
    fun writeFields(gson: Gson, writer: JsonWriter, typeWriter: FieldIdWriter) {
        writer.beginObject()
        typeWriter.writeId(writer, 68)
        DateAdapters.adapterFor(gson, Link::class.java, feedbackLink).write(writer, feedbackLink)
        typeWriter.writeId(writer, 91)
        DateAdapters.adapterFor(gson, Link::class.java, link).write(writer, link)
        typeWriter.writeId(writer, 76)
        writer.value(title)
        writer.endObject()
    }
}

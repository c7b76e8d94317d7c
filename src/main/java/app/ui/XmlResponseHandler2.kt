/*
 * Base SAX handler that collects the text of the current node and carries a return code and
 * message for subclasses to fill. characters appends each chunk to a builder, buffer turns it into
 * a string once and caches it until more text arrives, and reset clears both; without reset, text
 * from successive nodes accumulates.
 */
package app.ui

import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler

open class XmlResponseHandler2 : DefaultHandler() {

    /*-----------------------------------------------------------------------------------------------------*/
    /* Definitions                                                                                         */
    /*-----------------------------------------------------------------------------------------------------*/

    @JvmField var returnCode    = -1
    @JvmField var returnMessage = ""

    /*-----------------------------------------------------------------------------------------------------*/

    private var stringBuilder: StringBuilder? = null
    private var cachedBuffer: String? = null // Cache permettant l'acces facile au texte du noeud courrant

    protected fun reset() {
        stringBuilder = null
        cachedBuffer = null
    }

    protected val buffer: String?
        get() {
        // Converts only when text has arrived and no cached copy exists; with no text yet it
        // returns null, not an empty string.
        if( cachedBuffer == null && (stringBuilder != null) ) {
            cachedBuffer = stringBuilder!!.toString()
        }
        return cachedBuffer
    }

    // Reconstruction du contenu texte d'un noeud
    override fun characters(ch: CharArray, start: Int, length: Int) {
        if( stringBuilder == null ) {
            stringBuilder = StringBuilder()
        }
        stringBuilder?.append(ch, start, length)
        // Drops the cached string, since SAX may deliver one node's text in several chunks.
        cachedBuffer = null
    }

    @Throws(SAXException::class)
    override fun endDocument() {
        // Measures from when timestamp was set, which is object creation unless a caller resets
        // it.
        Logger.debug("parse response in "+elapsedSince(timestamp).toString())
    }

    /*-----------------------------------------------------------------------------------------------------*/

    @JvmField var timestamp = System.currentTimeMillis()
}

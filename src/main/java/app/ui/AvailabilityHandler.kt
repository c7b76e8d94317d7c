/*
 * Parses an XML reply into an ItemListAdapter that carries an Availability flag. startDocument
 * must run first, since it creates the availability object and the response that endElement writes
 * into. code_retour sets the return code and marks the item available only when that code is 0,
 * while msg_retour copies the message.
 */
package app.ui

import org.xml.sax.Attributes
import org.xml.sax.SAXException

class AvailabilityHandler : XmlResponseHandler<ItemListAdapter>() {
    private lateinit var availability: Availability

    override fun startDocument() {
        availability = Availability( false)
        val resp = ItemListAdapter()
        resp.setAvailability(availability)
        webServiceResponse = resp
    }

    @Throws(SAXException::class)
    override fun startElement(
        namespaceURI: String,
        localName: String,
        fullName: String,
        attrs: Attributes
    ) {
        reset()
    }

    override fun endElement(namespaceURI: String, localName: String, fullName: String) {

        if (localName == "code_retour") {
            try {
                // A non-numeric buffer makes Integer.valueOf throw NumberFormatException, which is
                // rethrown as SAXException so the parse stops instead of going on with a wrong
                // code.
                returnCode = Integer.valueOf(buffer)
                webServiceResponse.returnCode = returnCode
                // Example: a code of 0 gives isAvailable true, and a code of 3 gives false.
                availability.isAvailable = returnCode == 0
            } catch (nfe: NumberFormatException) {
                throw SAXException("Error while parsing return code $buffer")
            }
        } else if (localName == "msg_retour") {
            returnMessage = buffer?: ""
            webServiceResponse.returnMessage = returnMessage
        }

    }
}

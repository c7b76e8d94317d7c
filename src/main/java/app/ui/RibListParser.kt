/*
 * Collects RIB/IBAN entries from an XML reply. startElement begins a new RibIban on each rib tag,
 * endElement fills it field by field, and the closing rib tag appends it to the list already
 * linked into the response.
 */
package app.ui

import org.xml.sax.Attributes
import org.xml.sax.SAXException

internal class RibListParser : XmlResponseHandler<RibIbanResponse>() {

    private var listeRib = arrayListOf<RibIban>()
    /**
     * Set by a numero_iban tag and cleared once the entry is stored, so a rib without numero_iban
     * is never added to the list.
     */
    private var inRealRib = false
    private lateinit var rib: RibIban

    @Throws(SAXException::class)
    override fun startDocument() {
        // A fresh list per document keeps entries from an earlier parse out of this response.
        listeRib = arrayListOf()
        webServiceResponse = RibIbanResponse().apply {
            objects = listeRib
        }
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        reset()
        if ("rib" == localName) {
            rib = RibIban()
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, name: String) {
        when (localName) {
            "webid" -> rib.webid = buffer
            "libelle" -> rib.label = buffer
            "titulaire" -> rib.owner = buffer
            "rib" -> if (inRealRib) {
                listeRib.add(rib)
                inRealRib = false
            }
            "numero_rib" -> rib.rawRib = buffer
            "numero_iban" -> {
                inRealRib = true
                rib.ribIbanContainer = Iban(buffer)
            }
            "code_retour" -> try {
                returnCode = Integer.parseInt(buffer)
                webServiceResponse.returnCode = returnCode
            } catch (e: NumberFormatException) {
                throw SAXException("Error while parsing return code $buffer")
            }
            "msg_retour" -> {
                returnMessage = buffer ?: ""
                webServiceResponse.returnMessage = returnMessage
            }
            else -> {
            }
        }
    }
}

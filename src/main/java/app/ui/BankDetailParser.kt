/*
 * Fills one BankAccountInfo from an XML account-details reply as SAX events arrive. startDocument
 * links a fresh BankAccountInfo into the DetailsResponse, and endElement writes each closed tag's
 * buffer into it, so the response is complete once the document ends.
 */
package app.ui

import org.xml.sax.Attributes
import org.xml.sax.SAXException

internal class BankDetailParser : XmlResponseHandler<DetailsResponse>() {

    private lateinit var detail: BankAccountInfo

    @Throws(SAXException::class)
    override fun startDocument() {
        detail = BankAccountInfo()
        webServiceResponse = DetailsResponse().apply {
            objects = this@BankDetailParser.detail
        }
    }

    /**
     * reset() runs on every opening tag, before any text of that element is read.
     */
    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        reset()
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, name: String) {
        when (localName) {
            "titulaire" -> detail.detailedOwner = buffer?.trim()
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
            "domiciliation" -> detail.accountDomiciliation = buffer
            "devise" -> detail.rib.currency = buffer
            "code_banque" -> detail.rib.bankCode = buffer
            "code_guichet" -> detail.rib.branchCode = buffer
            "numero_compte" -> detail.rib.accountNumber = buffer
            "cle_rib" -> detail.rib.key = buffer
            "iban" -> detail.ribIbanContainer = Iban(buffer)
            "bic" -> detail.bic = buffer
            else -> {
            }
        }
    }

}

/*
 * Reads only the return code and message of a PFM reply into a fresh PfmResponse and ignores every
 * other element. startDocument must run first so that endElement has a response to fill.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class PfmAccountsManagerParser extends XmlResponseHandler<PfmResponse> {
    public PfmAccountsManagerParser() {
        Logger.log.verbose("PFMAccountsManagerParser cree (constructeur)");
    }

    public void startDocument() throws SAXException {
        setWebServiceResponse(new PfmResponse());
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        reset();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The SAXException thrown for a non-numeric return code is passed on, so parsing stops.
        try {
            if (localName.equals("code_retour")) {
                try {
                    // The text is parsed twice, once for the field and once for the response, and
                    // a non-numeric code stops the parse.
                    this.returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(Integer.parseInt(getBuffer()));
                } catch (NumberFormatException e) {
                    Logger.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (localName.equals("msg_retour")) {
                this.returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(getBuffer());
            }
        } catch (SAXException e2) {
            throw e2;
        } catch (Exception e2) {
            Logger.log.error("Error during parsing (endElement) : \n" + String.valueOf(e2));
        }
    }
}

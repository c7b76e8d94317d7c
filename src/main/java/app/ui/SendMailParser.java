/*
 * Reads the result of a send-mail call. The return code and message go to the fields inherited
 * from XmlResponseHandler2, and the new mail's id goes to insertedMessageId. There is no response
 * object, so startDocument is empty.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SendMailParser extends XmlResponseHandler2 {

    // XML
    private static String kName_ReturnCode          = "code_retour";
    private static String kName_ReturnMessage       = "msg_retour";
    private static String kName_InsertedMailId      = "inserted_mail_id";

    // Result
    public int insertedMessageId;


    public SendMailParser() {
        ViewUtils.logger.verbose("MailSendMailParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
        try {
            ViewUtils.logger.verbose("startElement() : " + strippedName);
            // reset() is called for every start tag, and anything it throws is only logged.
            reset();
        } catch (Exception e) {
            ViewUtils.logger.error("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String nsURI, String strippedName, String tagName) throws SAXException {
        try {
            ViewUtils.logger.verbose("endElement() : " + strippedName + " buffer : " + getBuffer());
            // The two return tags are matched in exact case; a bad code is rethrown as noted
            // below.
            if (strippedName.equals(kName_ReturnCode)) {
                // A bad code is logged and the SAXException is passed on to stop the parse.
                try {
                    returnCode = Integer.parseInt(getBuffer());
                } catch (NumberFormatException e) {
                    ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }

            } else if (strippedName.equals(kName_ReturnMessage)) {
                returnMessage = getBuffer();

            } else if (strippedName.equalsIgnoreCase(kName_InsertedMailId)) {
                try {
                    if (getBuffer() != null) {
                        // insertedMessageId reads 0 until a valid value arrives: "42" gives 42,
                        // while "42 " throws, is logged, and leaves the earlier value.
                        insertedMessageId = Integer.valueOf(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }
            }
        } catch (SAXException e) {
            // Only the return-code failure is rethrown; everything else is logged below and
            // parsing continues.
            throw e;
        } catch (Exception e) {
            ViewUtils.logger.error("Error during parsing (endElement) :");
            ViewUtils.logger.info(e);
        }
    }
}

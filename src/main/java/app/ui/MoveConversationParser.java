/*
 * Reads the return code and message of a move-conversation response into the fields inherited from
 * XmlResponseHandler2. No response object is created, so startDocument does nothing and the values
 * stay in those inherited fields.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class MoveConversationParser extends XmlResponseHandler2 {

    // XML
    private static String kName_ReturnCode          = "code_retour";
    private static String kName_ReturnMessage       = "msg_retour";

    public MoveConversationParser() {
        ViewUtils.logger.verbose("MailMoveConversationParser cree (constructeur)");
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
            // Exact-case matches: a code_retour spelled in other case is ignored and returnCode
            // keeps its earlier value.
            if (strippedName.equals(kName_ReturnCode)) {
                // A bad code is logged and the SAXException is passed on to stop the parse.
                try {
                    // parseInt rejects a null buffer, empty text and surrounding spaces alike, for
                    // example " 3".
                    returnCode = Integer.parseInt(getBuffer());
                } catch (NumberFormatException e) {
                    ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }

            } else if (strippedName.equals(kName_ReturnMessage)) {
                returnMessage = getBuffer();
            }
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception is logged and the parse continues.
            ViewUtils.logger.error("Error during parsing (endElement) :");
            ViewUtils.logger.info(e);
        }
    }
}

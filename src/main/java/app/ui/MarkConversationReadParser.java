/*
 * Reads a mark-as-read response into a ResponseBase<Unit> created at startDocument, taking only
 * the return code, the return message and a technical error text, with names matched in exact
 * case.
 */
package app.ui;

import kotlin.Unit;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class MarkConversationReadParser extends XmlResponseHandler<ResponseBase<Unit>> {

    /**
     * Starts empty and changes only when a technical_error_msg element has a non-null buffer; it
     * is kept here and not put into the response.
     */
    public String errorMessage = "";

    public MarkConversationReadParser() {
        ViewUtils.logger.verbose("MailMarkConversationReadParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        setWebServiceResponse(new ResponseBase<Unit>());
    }

    @Override
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
        try {
            ViewUtils.logger.verbose("startElement() : " + strippedName);
            reset();
        } catch (Exception e) {
            ViewUtils.logger.error("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String nsURI, String strippedName, String tagName) throws SAXException {
        String content = getBuffer();
        // End tags with a null buffer are skipped, so they never overwrite an earlier value or
        // fail the code parse.
        if (content == null) return;

        if ("code_retour".equals(strippedName)) {
            // Integer.valueOf does not trim; a bad code becomes a SAXException, and with no catch
            // around it, it leaves endElement.
            try {
                returnCode = Integer.valueOf(content);
                getWebServiceResponse().setReturnCode(returnCode);
            } catch (NumberFormatException e) {
                ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else if ("msg_retour".equals(strippedName)) {
            returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else if ("technical_error_msg".equals(strippedName)) {
            errorMessage = getBuffer();
        }
    }
}

/*
 * Reads a generic return-code response into a ResponseBase<Unit> made at startDocument, plus an
 * optional technical error text kept in errorMessage outside the response.
 */
package app.ui;

import kotlin.Unit;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SimpleResponseParser extends XmlResponseHandler<ResponseBase<Unit>> {
    public String errorMessage = "";

    @Override
    public void startDocument() throws SAXException {
        setWebServiceResponse(new ResponseBase<Unit>());
    }

    @Override
    public void startElement(String nsUri, String strippedName, String tagName, Attributes attributes) throws SAXException {
        reset();
    }

    @Override
    public void endElement(String nsUri, String strippedName, String tagName) throws SAXException {
        String content = getBuffer();
        // End tags with a null buffer are ignored, so they never overwrite an earlier value or
        // fail the code parse.
        if (content == null) return;

        if ("code_retour".equals(strippedName)) {
            // Names match in exact case; a code that Integer.valueOf rejects, such as "1a",
            // becomes a SAXException that nothing here catches.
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

/*
 * Collects account operations from a SAX response into an OperationsResult. startDocument creates
 * the result around a list, a ligope start tag opens a LocatedItem, the child elements that follow
 * fill it in, and the ligope end tag appends it to that list. No handler catches exceptions other
 * than the return-code parse, so any other failure propagates out of the handler.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class OperationsParser extends XmlResponseHandler<OperationsResult> {

    /**
     * Same list as the result's objects, so appends below show up in the result.
     */
    public ArrayList<LocatedItem> operations = null;
    /**
     * Null until the first ligope start tag; a field element before it throws a
     * NullPointerException.
     */
    private LocatedItem operation = null;

    @Override
    public void startDocument() throws SAXException {
        operations = new ArrayList<>();
        OperationsResult result = new OperationsResult();
        result.setObjects(operations);
        setWebServiceResponse(result);
    }

    @Override
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
        reset();

        if ("ligope".equals(strippedName)) {
            operation = new LocatedItem();
        }
    }

    @Override
    public void endElement(String nsURI, String strippedName, String tagName) throws SAXException {
        if ("code_retour".equals(strippedName)) {
            try {
                // Integer.valueOf(null) also throws NumberFormatException, so a missing code text
                // ends the parse the same way as a non-numeric one.
                returnCode = Integer.valueOf(getBuffer());
                getWebServiceResponse().setReturnCode(returnCode);
            } catch (NumberFormatException e) {
                ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }

        } else if ("msg_retour".equals(strippedName)) {
            returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);

        } else if ("ligope".equals(strippedName)) {
            // Field elements after this end tag keep writing into the same item until the next
            // ligope starts.
            operations.add(operation); // Ajout de la transaction à l'historique

        } else if ("dat".equals(strippedName)) {
            operation.date = DateValue.parse(getBuffer());

        } else if ("lib".equals(strippedName)) {
            operation.label = getBuffer();

        } else if ("vil".equals(strippedName)) {
            operation.city = getBuffer();

        } else if ("rop".equals(strippedName)) {
            operation.setRop(getBuffer());

        } else if ("type".equals(strippedName) || "detail_type".equals(strippedName)) {
            // type and detail_type set the same detail field, so whichever closes last wins.
            operation.getDetail().setOperationType(ActionType.Lookup.fromCode(getBuffer()));

        } else if ("detail_value".equals(strippedName)) {
            operation.getDetail().setValue(getBuffer());

        } else if ("mnt".equals(strippedName)) {
            operation.setAmount(Money.parse(getBuffer()));
        }
    }
}

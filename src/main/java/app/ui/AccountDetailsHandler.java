/*
 * Turns an XML account-movement response into a list of DetailList records plus a recovery key,
 * both handed to a PlaceholderRequest as a PagedOperations. startDocument creates the response and
 * empty list. startElement opens a new record, detail list or FormField2 when its tag starts.
 * endElement copies buffered text into whichever of those was opened most recently, and attaches a
 * finished child to its parent when the child's tag closes. The XML must therefore open a ligmvt
 * before its fields and a detail before its element tags.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the details of an account
 */
public final class AccountDetailsHandler extends XmlResponseHandler<PlaceholderRequest> {
    private String recoveryKey;
    private ArrayList<DetailList> account_details;
    private DetailList account_detail;
    private ArrayList<FormField2> details;
    private FormField2 element;
    private PlaceholderRequest response;

    @Override
    public void startDocument() throws SAXException {
        account_details = new ArrayList<DetailList>();
        recoveryKey = null;
        // The response is registered here so that later code_retour and msg_retour tags can reach
        // it through getWebServiceResponse().
        response = new PlaceholderRequest();
        setWebServiceResponse(response);
    }

    @Override
    public void endDocument() throws SAXException {
        // Runs after every record has been added. A response with no ligmvt tag yields an empty
        // list, and recoveryKey stays null when the tag is absent.
        response.setObjects(new PagedOperations(account_details, recoveryKey));
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        reset();
        // These three fields hold the item that is open at the moment, so nested field tags below
        // write into it. A new ligmvt replaces the previous record object rather than clearing it,
        // which keeps the one already added to the list intact.
        if ("ligmvt".equals(localName)) {
            // New item
            account_detail = new DetailList();
        } else if ("detail".equals(localName)) {
            // New item
            details = new ArrayList<>();
        } else if ("element".equals(localName)) {
            // New item
            element = new FormField2();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if ("code_retour".equals(localName)) {
            try {
                // For example "0" gives 0. Non-numeric or absent text raises
                // NumberFormatException, which is logged and turned into a SAXException that stops
                // the parse.
                returnCode = Integer.valueOf(getBuffer());
                getWebServiceResponse().setReturnCode(returnCode);
            } catch (NumberFormatException e) {
                AppLog.logger.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else if ("msg_retour".equals(localName)) {
            returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else if ("recoveryKey".equals(localName)) {
            recoveryKey = getBuffer();
        } else if ("ligmvt".equals(localName)) {
            // The record is added when it closes, after its child tags have filled it.
            account_details.add(account_detail);
        } else if ("dat".equals(localName))
            account_detail.setDate(DateValue.parse(getBuffer()));
        else if ("lib".equals(localName)) {
            // Null or whitespace-only text is skipped, so labels only get non-blank lib values, in
            // document order.
            if ((getBuffer() == null) || (getBuffer().trim().length() == 0)) {
            } else {
                account_detail.getLabels().add(getBuffer());
            }
        } else if ("lib2".equals(localName)) {
            if ((getBuffer() == null) || (getBuffer().trim().length() == 0)) {
            } else {
                account_detail.getLabels().add(getBuffer());
            }
        } else if ("lib3".equals(localName)) {
            if ((getBuffer() == null) || (getBuffer().trim().length() == 0)) {
            } else {
                account_detail.getLabels().add(getBuffer());
            }
        } else if ("lib4".equals(localName)) {
            if ((getBuffer() == null) || (getBuffer().trim().length() == 0)) {
            } else {
                account_detail.getLabels().add(getBuffer());
            }
        } else if ("mnt".equals(localName))
            account_detail.setAmount(Money.parse(getBuffer()));
        else if ("type".equals(localName) || "detail_type".equals(localName)) {
            // Both type and detail_type feed the same two properties, so whichever tag comes last
            // in a record wins.
            account_detail.getDetail().setOperationType(ActionType.Lookup.fromCode(getBuffer()));
            account_detail.getDetail().setType(getBuffer());
        } else if ("detail_value".equals(localName)) {
            account_detail.getDetail().setValue(getBuffer());
        } else if ("card_rop".equals(localName)) {
            account_detail.setRop(getBuffer());
        } else if ("card_contract".equals(localName)) {
            account_detail.setContract(getBuffer());
        } else if ("detail".equals(localName)) {
            // Hands over the list that the nested element tags filled before detail closed.
            account_detail.setDetails(details);
        } else if ("element".equals(localName)) {
            // Each element is appended as it closes, after its libelle and valeur tags have set
            // it.
            details.add(element);
        } else if ("libelle".equals(localName)) {
            element.setLibelle(getBuffer());
        } else if ("valeur".equals(localName)) {
            element.setValeur(getBuffer());
        }
    }
}

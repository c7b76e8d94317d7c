/*
 * SAX handler that builds a ThirdPartyListResponse holding a list of DocumentUser entries, each
 * with a number, a label and an extension flag. startDocument puts a new list in the response.
 * startElement creates a DocumentUser at each tie tag, and endElement fills it from the text
 * buffer and adds it to the list when tie closes.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ThirdPartyListParser extends XmlResponseHandler<ThirdPartyListResponse> {

    /**
     * Element names matched against localName; tabtie has no branch because the list already
     * exists from startDocument.
     */
    static String kName_ListeTiers = "tabtie";
    static String kName_CTiers= "tie";
    static String kName_Numero= "tienum";
    static String kName_Libelle= "tielib";
    static String kName_Extension= "tieext";

    private DocumentUser cThird;
    /**
     * Same list object the response holds, so each added entry shows up in the response.
     */
    public ArrayList<DocumentUser> listeTiers;

    public ThirdPartyListParser() {
        Logger.log.verbose("DocumentUserListParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        listeTiers = new ArrayList<>();
        ThirdPartyListResponse webServiceResponse = new ThirdPartyListResponse();
        webServiceResponse.setThirdPartyList(listeTiers);
        setWebServiceResponse(webServiceResponse);
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        Logger.log.verbose("startElement() : ".concat(String.valueOf(localName)));
        this.reset();
        if (localName.equals(kName_CTiers)) {
            cThird = new DocumentUser();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Logger.log.verbose("endElement() : " + localName + " buffer : " + getBuffer());

        // A non-numeric code_retour ends the parse with a SAXException.
        if (localName.equals("code_retour")) {
            try {
                returnCode = Integer.valueOf(getBuffer());
            } catch (NumberFormatException e) {
                Logger.log.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }

            getWebServiceResponse().setReturnCode(returnCode);
        } else if (localName.equals("msg_retour")) {
            returnMessage  = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else if (localName.equals(kName_CTiers)) {
            listeTiers.add(cThird);
        } else if (localName.equals(kName_Numero)) {
            cThird.setNumber(getBuffer());
        } else if (localName.equals(kName_Libelle)) {
            cThird.setLabel(getBuffer());
        } else if (localName.equals(kName_Extension)) {
            // Only the text "1" sets extension to true; any other text, empty text or null gives
            // false.
            cThird.setExtension("1".equals(this.getBuffer()));
        }
    }


}

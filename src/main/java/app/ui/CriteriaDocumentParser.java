/*
 * SAX handler that builds a CriteriaResponse from an XML reply. The reply holds a list of
 * SearchCriterion, each with a type, a label and a list of CriterionValue entries that each carry
 * a label and a value. startElement creates the current criterion, value list or value object, and
 * endElement fills them from the text buffer and attaches each to its parent when its element
 * closes. Each field is written on whatever object is current, so the handler relies on the
 * elements being nested in that order.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class CriteriaDocumentParser extends XmlResponseHandler<CriteriaResponse> {
    /**
     * Element names matched against localName; they are static and non-final, so changing one
     * changes it for every instance.
     */
    static String kName_ListeCriteres = "tabcrit";
    static String kName_CCritere = "crit";
    static String kName_TypeCritere = "typecrit";
    static String kName_Libelle = "lbl";
    static String kName_ListeValeurs = "tabvalues";
    static String kName_CCritereValeur = "value";
    static String kName_LibelleValeur = "libval";
    static String kName_Valeur = "val";

    private SearchCriterion cCriterion;
    private ArrayList<CriterionValue> listeValeurs;
    private CriterionValue cCriterionValue;

    /**
     * Same list object the response holds, so criteria added while parsing appear in the response.
     */
    public ArrayList<SearchCriterion> listeCriteres;

    public CriteriaDocumentParser() {
        Logger.log.verbose("DocumentCriteriaParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        listeCriteres = new ArrayList<SearchCriterion>();
        CriteriaResponse webServiceResponse = new CriteriaResponse();
        webServiceResponse.setCriteriaList(listeCriteres);
        setWebServiceResponse(webServiceResponse);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        Logger.log.verbose("startElement() : ".concat(String.valueOf(localName)));
        this.reset();
        if (localName.equals(kName_CCritere)) {
            cCriterion = new SearchCriterion();
        } else if (localName.equals(kName_ListeValeurs)) {
            listeValeurs = new ArrayList<>();
        } else if (localName.equals(kName_CCritereValeur)) {
            cCriterionValue = new CriterionValue();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Logger.log.verbose("endElement() : " + localName + " buffer : " + getBuffer());
        if (localName.equals("code_retour")) {
            try {
                // A non-numeric code_retour ends the whole parse with a SAXException.
                returnCode = Integer.valueOf(getBuffer());
            } catch (NumberFormatException e) {
                Logger.log.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }

            getWebServiceResponse().setReturnCode(returnCode);
        } else if (localName.equals("msg_retour")) {
            returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else if (localName.equals(kName_CCritere)) {
            listeCriteres.add(cCriterion);
        }
        else if (localName.equals(kName_TypeCritere)) {
            // valueOf throws IllegalArgumentException for a name CriterionType does not declare,
            // which also ends the parse.
            cCriterion.setCriterionType(SearchCriterion.CriterionType.valueOf(getBuffer()));
        }

        else if (localName.equals(kName_Libelle)) {
            cCriterion.setLabel(getBuffer());
        }
        else if (localName.equals(kName_ListeValeurs)) {
            // The value list is attached by reference, so values added to it before this tag
            // closes are already part of the criterion.
            cCriterion.setValuesList(listeValeurs);
        }
        else if (localName.equals(kName_CCritereValeur)) {
            listeValeurs.add(cCriterionValue);
        }
        else if (localName.equals(kName_LibelleValeur)) {
            cCriterionValue.setLabel(getBuffer());
        }
        else if (localName.equals(kName_Valeur)) {
            cCriterionValue.setValue(getBuffer());
        }
    }
}

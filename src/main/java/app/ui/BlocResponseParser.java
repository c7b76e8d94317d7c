/*
 * Builds a ContractDocument in pelcel from an XML contract response, and turns it into a
 * PlanSummary when the document ends. startElement opens the current container (bloc section, row,
 * element group, element, reference or button) and keeps it in a field. endElement fills that
 * container from the buffered text and appends it to its parent when its closing tag arrives.
 * Nested tags work only inside an open bloc, and the bloc's type decides whether a field goes to a
 * list, a table row or a multi-row group.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.ui.ContractDocument.ListSection;
import app.ui.ContractDocument.MultiRow;
import app.ui.ContractDocument.MultiRowSection;
import app.ui.ContractDocument.Reference;
import app.ui.ContractDocument.Section;
import app.ui.ContractDocument.TableSection;
import app.ui.FormField2.FieldType;

public final class BlocResponseParser extends XmlResponseHandler<WebServiceResponse> {

  /**
   * Created together with the parser rather than in startDocument, filled during the whole parse
   * and handed to StatementBuilder in endDocument.
   */
  public ContractDocument pelcel = new ContractDocument();
  
  private Section bloc;
  private ArrayList<FormField2> row;
  private FormField2  element;
  private Reference renvoi;
  /**
   * These flags mark an element whose valeur belongs to the enclosing MultiRow rather than to a
   * field; they stay set from the element's start tag until its end tag so the nested valeur can
   * see them.
   */
  private boolean valorisation = false;
  private SubscriptionDetail retraction;
  private TitledLink2 productCancel;
  private boolean devalorisation = false;
  
  private MultiRow elementMultiple;
  
  /**
   * These flags send the shared child names title, mno, act and link to whichever button is
   * currently open.
   */
  private boolean isInRetractionButton = false;
  private boolean isInProductCancelButton = false;
  
  @Override
  public void startDocument() throws SAXException
  {
    webServiceResponse = new WebServiceResponse();
  }
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException
  {
    reset();
    if ("bloc".equals(localName) ) {
      // Cleared so that only the type attribute, compared ignoring case, picks the class:
      // type="TABLEAU" gives a TableSection, while a missing or unknown type falls back to
      // ListSection below.
      bloc = null;
      boolean expendable = false;
      boolean expended = false;
      for(int i=0; i< attributes.getLength(); i++) { 
        if ("type".equals(attributes.getLocalName(i))) {
          String value = attributes.getValue(i); 
          if ( "tableau_multi".equalsIgnoreCase(value)) {
            bloc = new MultiRowSection();
          }
          else if ( "tableau".equalsIgnoreCase(value)) {
            bloc = new TableSection();
          }
        } else if ("expendable".equals(attributes.getLocalName(i))) {
          // Only the exact value "1" sets these flags; "true" or "0" leave them false.
          if ("1".equals(attributes.getValue(i))) expendable =  true;
        } else if ("isexpended".equals(attributes.getLocalName(i))) {
          if ("1".equals(attributes.getValue(i))) expended =  true;
        }
      }
      if ( bloc == null ) {
        bloc = new ListSection();
      }
      bloc.isExpendable = expendable;
      bloc.isExpended = expended;
    }
    else if ( "row".equals(localName) ) {
      // bloc types: 0 = list, 1 = table, 2 = multi-row table
      if ( bloc.type == 2) {
        // A multi-row bloc gets one MultiRow per row, and each nested elements tag starts a
        // separate field group within it.
        elementMultiple = new MultiRow();
      }
      else {
        row = new ArrayList<FormField2>();
      }
    }
    else if ( "elements".equals(localName) ) {
      // In a list bloc every elements tag replaces listElements with a new empty list; in a
      // multi-row bloc it starts the field group that is stored when elements closes.
      if ( bloc.type == 0) {
        ((ListSection)bloc).listElements = new ArrayList<FormField2>();
      }
      else if ( bloc.type == 2 ) {
        row = new ArrayList<FormField2>();
      }
    }
    else if ( "element".equals(localName) ) {
      String type = null;
      for(int i=0; i< attributes.getLength(); i++) { 
        if ("valorisation".equals(attributes.getLocalName(i))) {
          if ( attributes.getValue(i) != null && "1".equals(attributes.getValue(i))) {
            valorisation = true;
          }
        } else if ("devalorisation".equals(attributes.getLocalName(i))) {
          if ( attributes.getValue(i) != null && "1".equals(attributes.getValue(i))) {
            devalorisation = true;
          }
        } else if ("type".equals(attributes.getLocalName(i))) {
          type = attributes.getValue(i);
        }
      }
      // A flagged element gets no FormField2, and its valeur goes to the MultiRow in endElement.
      if ( ! (valorisation || devalorisation) ) {
        element = new FormField2(); 
        if ( type != null ) {
          try {
            // The value is trimmed and upper-cased with Locale.ENGLISH, so the lookup does not
            // depend on the device locale: " string " becomes "STRING". A value with no matching
            // FieldType makes valueOf throw, and the field falls back to STRING.
            element.setType(FieldType.valueOf(type.trim().toUpperCase(Locale.ENGLISH)));
          } catch (Exception e) {
            element.setType(FieldType.STRING);
          }
        }
      }
    }
    else if ( "bloc_renvoie".equals(localName)) {
      // Each renvoie inside this element is appended to the new list when that renvoie closes.
      pelcel.renvois = new ArrayList<Reference>();
    }
    else if ( "renvoie".equals(localName)) {
      renvoi = new Reference();
      for(int i=0; i< attributes.getLength(); i++) {
        if ("ref".equals(attributes.getLocalName(i))) {
          renvoi.ref = attributes.getValue(i);
        }
      }
    }
    else if ( "retractation_button".equals(localName)) {
      retraction = new SubscriptionDetail();
      isInRetractionButton = true;
    }
    else if ( "ProductCancelButton".equals(localName)) {
      productCancel = new TitledLink2();
      isInProductCancelButton = true;
    }
    
  }
  

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    
    // Empty or non-numeric text is logged and rethrown as a SAXException, which ends the parse.
    if (localName.equals("code_retour")) {
      try {
        returnCode = Integer.parseInt(getBuffer());
        getWebServiceResponse().setReturnCode(Integer.parseInt(getBuffer()));
      } catch (NumberFormatException e) {
        ViewUtils.ImageAsset.error("Error while parsing return code " + getBuffer());
        throw new SAXException("Error while parsing return code " + getBuffer());
      }
    }
    else if (localName.equals("msg_retour")) {
      returnMessage = getBuffer();
      getWebServiceResponse().setReturnMessage(getBuffer());
    }
    
    else if ( "bloc_titre".equals(localName) ) {
      bloc.titre = getBuffer(); 
    }
    
    else if ( "header".equals(localName) ) {
      ((TableSection)bloc).headers.add(getBuffer());
    }
    else if ( "row".equals(localName) ) {
      // Only table and multi-row blocs store their rows; list blocs gather their fields in
      // listElements instead.
      if ( bloc.type == 1) {
        ((TableSection)bloc).rows.add(row);
      }
      else if ( bloc.type == 2) {
        ((MultiRowSection)bloc).multipleRows.add(elementMultiple);
      }
    }

    else if ( "elements".equals(localName) ) {
      // Empty groups are skipped. For example, a group whose elements all carried valorisation or
      // devalorisation added nothing to row and is not stored.
      if ( bloc.type == 2 && !row.isEmpty()) {
        elementMultiple.values.add(row);
      }
    }
    else if ( "element".equals(localName) ) {
      // A null element is not added here, which covers flagged elements; element is cleared after
      // each add so that the next element starts fresh.
      if ( bloc.type == 2 && element != null ) {
        row.add(element);
        element = null;
      }
      else if ( bloc.type == 0 ) {
        ((ListSection)bloc).listElements.add(element);
        element = null;
      }
      else if ( bloc.type == 1 ) {
        row.add(element);
        element = null;
      }
      // Cleared at every element end, for every bloc type, so the next element starts unflagged.
      devalorisation = false;
      valorisation = false;
    }
    else if ( "valeur".equals(localName) ) {
      if ( bloc.type == 2 ) {
        // In a multi-row bloc, valorisation text becomes the MultiRow header and devalorisation
        // text becomes its subtitle.
        if ( valorisation ) {
          elementMultiple.header = getBuffer(); 
        }
        else if ( devalorisation ) {
          elementMultiple.subtitle = getBuffer(); 
        }
        else {
          element.setValeur(getBuffer());
        }
      }
      else {
        element.setValeur(getBuffer());
      }      
    }
    else if ( "libelle".equals(localName) ) {
      element.setLibelle(getBuffer());
    }
    else if ( "name".equals(localName) ) {
      element.setName(getBuffer());
    }
    
    else if ( "renvoie_Libelle".equals(localName)) {
      renvoi.libelle = getBuffer();
    }
    
    else if ( "titre_nomproduit".equals(localName)) {
      pelcel.titre_nomproduit = getBuffer();
    }
    else if ( "titre_ref".equals(localName)) {
      pelcel.titre_ref = getBuffer();
    }
    else if  ( "renvoie".equals(localName)) {
      pelcel.renvois.add(renvoi);
    }
    else if ( "bloc".equals(localName) ) {
      pelcel.blocs.add(bloc);
    }
    else if ( "title".equals(localName) && isInRetractionButton) {
      retraction.setTitle(getBuffer());
    }
    else if ( "mno".equals(localName) && isInRetractionButton) {
      retraction.setMno(getBuffer());
    }
    else if ( "act".equals(localName) && isInRetractionButton) {
      retraction.setAct(getBuffer());
    }
    else if ( "retractation_button".equals(localName)) {
      pelcel.retraction = retraction;
      isInRetractionButton = false;
    }
    else if ( "dblEnCours".equals(localName) ) {
      bloc.dblEnCours = "1".equals(getBuffer());
    }
    else if ( "title".equals(localName) && isInProductCancelButton) {
      productCancel.setTitle(getBuffer());
    }
    else if ( "link".equals(localName) && isInProductCancelButton) {
      productCancel.setLink(getBuffer());
    }
    else if ( "ProductCancelButton".equals(localName)) {
      pelcel.productCancel = productCancel;
      isInProductCancelButton = false;
    }

  }
  
  @Override
  public void endDocument() throws SAXException {
    // The parent's end handling runs first; then the finished pelcel becomes a PlanSummary that
    // replaces the response's objects.
    super.endDocument();
    
    PlanSummary planSummary = StatementBuilder.Companion.buildReport(pelcel);
    webServiceResponse.setObjects(planSummary);
  }
}

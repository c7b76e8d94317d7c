/*
 * Fills one AccountDetails from a card detail response: amounts through Money.parse, the card type
 * and activity flag, holder data, transactions and summary attributes. startDocument wraps card in
 * a CardDetailResponse before any tag is read, so the response refers to the same object that
 * endElement fills. Transactions and attributes are created at their start tag, filled from child
 * tags while the matching in_ flag is set, and appended to card when they close.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.ui.AccountDetails.Transaction;

public final class CardDetailParser extends XmlResponseHandler<CardDetailResponse> {

  public AccountDetails card = new AccountDetails();
  
  private Transaction transaction;
  private SummaryItem attribute;
  
  /**
   * These flags keep child names apart: merNam, traDat and the like apply to a transaction only
   * inside traLis, and label and value apply to an attribute only inside attribute.
   */
  private boolean in_traLis = false;
  private boolean in_attribute = false;


  @Override
  public void startDocument() throws SAXException {
    CardDetailResponse response = new CardDetailResponse();
    response.setObjects(card);
    setWebServiceResponse(response);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    reset();
    if (localName.equals("traLis")) {
      in_traLis = true;
      transaction = card.newTransaction();
    }
    else if ( localName.equals("attribute") ) {
      in_attribute = true;
      attribute = new SummaryItem();
      for(int i=0; i<attributes.getLength(); i++) {
        if ("type".equals(attributes.getLocalName(i))) {
          // Only the exact strings amount and date get their own types; any other type value maps
          // to STRING, and an attribute with no type keeps SummaryItem's default.
          if ( attributes.getValue(i).equals("amount")) {
            attribute.setType(SummaryItem.ItemType.AMOUNT);
          }
          else  if ( attributes.getValue(i).equals("date") ) {
            attribute.setType(SummaryItem.ItemType.DATE);
          }
          else {
            attribute.setType(SummaryItem.ItemType.STRING);
          }
        }
      }
    }
    
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    if (localName.equals("code_retour")) {
      try {
        // Empty or non-numeric text is logged and rethrown as a SAXException, which ends the
        // parse.
        returnCode = Integer.valueOf(getBuffer());
        getWebServiceResponse().setReturnCode(returnCode);
      } catch (NumberFormatException e) {
        ViewUtils.ImageAsset.error("Error while parsing return code " + getBuffer());
        throw new SAXException("Error while parsing return code " + getBuffer());
      }
    }
    else if (localName.equals("msg_retour")) {
      returnMessage = getBuffer();
      getWebServiceResponse().setReturnMessage(returnMessage);
    }
    else if (localName.equals("accCurBal")) {
      card.balance = Money.parse(getBuffer());
    }
    else if (localName.equals("crdLim")) {
      card.limit = Money.parse(getBuffer());
    }
    else if (localName.equals("avaBal")) {
      card.availableBalance = Money.parse(getBuffer());
    }
    else if (localName.equals("crdTyp")) {
      // card type: 1 = "P", 2 = "S"
      if (getBuffer().equals("P"))
      {
        // Codes other than P and S match neither branch and leave card.type unchanged.
        card.type = 1;
      }
      else if (getBuffer().equals("S"))
      {
        card.type = 2;
      }
    }
    else if (localName.equals("activity")) {
      // Only the exact text N means inactive; empty text or any other value sets activity to true.
      card.activity = ! (getBuffer().equals("N"));
    }
    else if (localName.equals("traLis")) {
      card.transactions.add(transaction);
      in_traLis = false;
    }
    else if (localName.equals("merNam")) {
      if (in_traLis)
        transaction.merchantName = (getBuffer());
    }
    else if (localName.equals("merCty")) {
      if (in_traLis)
        transaction.city = (getBuffer());
    }
    else if (localName.equals("traDat")) {
      if (in_traLis)
        transaction.date = (DateValue.parse(getBuffer()));
    }
    else if (localName.equals("traAmt")) {
      if (in_traLis)
        transaction.setAmount(Money.parse(getBuffer()));
    }
    else if (localName.equals("crdNum")) {
      if (in_traLis)
        transaction.cardNumber = (getBuffer());
    }
    else if (localName.equals("activityMsg")) {
      card.activityMsg = getBuffer();
    }
    
    else if ( localName.equals("label")) {
      if ( in_attribute)
        attribute.setLabel(getBuffer());
    }

    else if ( localName.equals("value")) {
      if ( in_attribute)
        attribute.setValue(getBuffer());
    }
    else if ( localName.equals("crdHldNam")) {
      card.cardHolderName = getBuffer();
    }
    else if ( localName.equals("crdNumSel")) {
      card.cardNumSel = getBuffer();
    }

    else if ( localName.equals("attribute") ) {
      in_attribute = false;
      card.summary.add(attribute);
    }
  }
}

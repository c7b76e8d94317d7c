/*
 * Collects one CardAccount per ligcrt element into cards. startDocument creates this list and puts
 * it in a new CardListResponse before parsing, so the response sees every card appended later.
 * Child tags set fields on the card opened by the latest ligcrt.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class CardListParser extends
		XmlResponseHandler<CardListResponse> {

	public ArrayList<CardAccount> cards;
	private  CardAccount card;

	@Override
	public void startDocument() throws SAXException
	{
		cards = new ArrayList<CardAccount>(); 
		CardListResponse response = new CardListResponse();
		response.setObjects(cards);
		setWebServiceResponse(response);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		reset();
		if("ligcrt".equals(localName))
		{
			card = new CardAccount();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(("code_retour").equals(localName))
		{
			try {
				returnCode = Integer.parseInt(getBuffer());
				getWebServiceResponse().setReturnCode(returnCode);
			} catch (NumberFormatException e) {
				ViewUtils.ImageAsset.error("Error while parsing return code " + getBuffer());
				throw new SAXException("Error while parsing return code " + getBuffer());
			}
		}

		else if(("msg_retour").equals(localName))
		{
			returnMessage = getBuffer();
			getWebServiceResponse().setReturnMessage(returnMessage); 
		}  
		else if(("typcrt").equals(localName))
		{
			card.setType(getBuffer());         
		}
		else if(("numcrt").equals(localName))
		{
			card.cardAccountRIB = new Iban(getBuffer());
		}

		else if(("tit").equals(localName))
		{
			card.setHolder(getBuffer());
		}

		else if(("contract").equals(localName))
		{
			card.setContract(getBuffer());
		}

		else if(("mnt").equals(localName))
		{      
			// Spaces are removed and commas become dots before parsing, so "1 234,56" reaches
			// Money.parse as "1234.56".
			card.setAmount(Money.parse(getBuffer().replace(" ", "").replace(",",".")));
		}

		else if(("ordre").equals(localName))
		{             
			try {
				// A non-numeric ordre, like a non-numeric return code, is logged and ends the
				// parse with a SAXException.
				card.index = Integer.parseInt(getBuffer());
			} catch (NumberFormatException e) {
				ViewUtils.ImageAsset.error("Error while parsing ordre " + getBuffer());
				throw new SAXException("Error while parsing ordre " + getBuffer());
			}
		}
		else if(("ligcrt").equals(localName))
		{             
			// The card is added only when its ligcrt closes, after all of its child fields have
			// been set.
			cards.add(card);
		}
	}
}

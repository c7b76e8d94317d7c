/*
 * Collects a ticket, its consumer URL and a logout URL from a response. At the end of the document
 * the three are wrapped in a CasTicket, which is set as the response's objects; any of them that
 * is absent stays null.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TicketParser extends XmlResponseHandler<ObjectResultHolder> {

	public String ticket = null;
	public String ticketConsumerUrl = null;
	public String logoutUrl = null;
	
	@Override
	public void startDocument() throws SAXException
	{
		setWebServiceResponse(new ObjectResultHolder());
	}
	@Override
	public void endDocument() throws SAXException
	{
		// The objects are set before super.endDocument() runs, so the parent's end handling runs
		// after they are in place.
		getWebServiceResponse().setObjects(new CasTicket(ticket, ticketConsumerUrl, logoutUrl));
		super.endDocument();
	}
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    reset();
  }


  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    // A null buffer skips every branch, so an element with no text changes nothing.
    if (getBuffer() == null)
      return;

    // Here the return code tag is named returnCode, not code_retour; non-numeric text ends the
    // parse with a SAXException.
    if ("returnCode".equals(localName))
    {
      try {
        returnCode =  Integer.parseInt(getBuffer());
        getWebServiceResponse().setReturnCode(returnCode);
      } catch (NumberFormatException e) {
        ViewUtils.ImageAsset.error("Error while parsing return code " + getBuffer());
        throw new SAXException("Error while parsing return code " + getBuffer());
      }
    }
    else if ("msg_retour".equals(localName))
    {
      returnMessage = getBuffer(); 
      getWebServiceResponse().setReturnMessage(returnMessage);
    }
    else if  (("ticket").equals(localName) ) 
    {   
      ticket = getBuffer();
    }  
    else if ("ticketConsumerUrl".equals(localName) ) 
    {
      ticketConsumerUrl = getBuffer();
    }
    else if ( "logoutUrl".equals(localName)) 
    {
      logoutUrl = getBuffer();
    }
  }
}

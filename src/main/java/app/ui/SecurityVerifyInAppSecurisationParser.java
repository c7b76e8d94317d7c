/*
 * Parses a securing-verification response into a SecurityVerifyResponse. startDocument installs
 * the response, the opening securingVerifyResult element creates the result object attached to it,
 * and closing tags fill that result with the transaction id, nonce and error message. A
 * linkRedirect element is built in steps: its opening tag creates an empty Link, the url, method
 * and type tags inside it fill that link, and its closing tag attaches the link to the result. The
 * return code and message go onto the response itself.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecurityVerifyInAppSecurisationParser extends XmlResponseHandler<SecurityVerifyResponse>
{
	private static String kName_securingVerifyResult	= "securingVerifyResult";
	private static String kName_ReturnCode 				= "code_retour";
	private static String kName_ReturnMessage			= "msg_retour";
	private static String kName_validationTransactionId	= "validationTransactionId";
	private static String kName_transactionNonce		= "transactionNonce";
	private static String kName_messageError			= "messageError";
	private static String kName_linkRedirect			= "linkRedirect";
	private static String kName_url						= "url";
	private static String kName_method					= "method";
	private static String kName_type					= "type";
	
	public SecurityVerifyResult securingVerifyResult;
	/**
	 * The Link being built between the opening and closing linkRedirect tags; a later linkRedirect
	 * element replaces it with a new instance.
	 */
	private Link linkRedirect;
	
	public SecurityVerifyInAppSecurisationParser()
	{
		Logger.log.verbose("SecurityVerifyInAppSecurisationParser cree (constructeur)");
	}

	@Override
	public void startDocument() throws SAXException
	{
		setWebServiceResponse(new SecurityVerifyResponse());
	}

	// ------------------------------------------------------------------
	// SAXHandler Interface
	// ------------------------------------------------------------------
	@Override
	public void startElement(String uri, String name, String qName, Attributes attributes) throws SAXException
	{
		try
		{
			Logger.log.verbose("startElement() : " + name);
			// reset runs for every opening tag, before the name is checked.
			reset();

			if(name.equalsIgnoreCase(kName_securingVerifyResult) )
			{
				this.securingVerifyResult = new SecurityVerifyResult();
				getWebServiceResponse().setObjects(this.securingVerifyResult);
			}
			else if (name.equalsIgnoreCase(kName_linkRedirect))
			{
				// Starts with no url and no method; the child elements fill these in as they
				// close.
				this.linkRedirect = new Link(null, null);
			}
		}
		catch(Exception e)
		{
			Logger.log.error("Error during parsing (startElement) : \n" + e);
		}
	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException
	{
		try
		{
			Logger.log.verbose("endElement() : " + name + " buffer : " + getBuffer());
			if(name.equals(kName_ReturnCode))
			{
				try
				{
					// A non-numeric code aborts the parse with a SAXException, which the outer
					// handler rethrows.
					this.returnCode = Integer.parseInt(getBuffer());
					getWebServiceResponse().setReturnCode(this.returnCode);
				}
				catch(NumberFormatException e)
				{
					Logger.log.error("Error while parsing return code " + getBuffer());
					throw new SAXException("Error while parsing return code " + getBuffer());
				}
			}
			else if(name.equals(kName_ReturnMessage))
			{
				this.returnMessage = getBuffer();
				getWebServiceResponse().setReturnMessage(this.returnMessage);
			}
			else if (name.equalsIgnoreCase(kName_validationTransactionId))
			{
				this.securingVerifyResult.setValidationTransactionId(getBuffer());
			}
			else if(name.equalsIgnoreCase(kName_transactionNonce))
			{
				this.securingVerifyResult.setTransactionNonce(getBuffer());
			}
			else if(name.equalsIgnoreCase(kName_messageError))
			{
				this.securingVerifyResult.setMessageError(getBuffer());
			}
			else if(name.equalsIgnoreCase(kName_linkRedirect))
			{
				// Child elements close before their parent, so the link already holds its url,
				// method and type when it is attached here.
				this.securingVerifyResult.setLinkRedirect(this.linkRedirect);
			}
			else if(name.equalsIgnoreCase(kName_url))
			{
				this.linkRedirect.setUrl(getBuffer());
			}
			else if(name.equalsIgnoreCase(kName_method))
			{
				// valueOf needs the exact constant name, case included. Unknown text throws
				// IllegalArgumentException, which the catch below logs, and the method stays
				// unset.
				this.linkRedirect.setMethod(WebService.HttpMethod.valueOf(getBuffer()));
			}
			else if(name.equalsIgnoreCase(kName_type))
			{
				this.linkRedirect.setType(Link.LinkType.valueOf(getBuffer()));
			}
		}
		catch(SAXException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Other failures are logged, and parsing continues with the next element.
			Logger.log.error("Error during parsing (endElement) :");
			Logger.log.info(e);
		}
	}
}

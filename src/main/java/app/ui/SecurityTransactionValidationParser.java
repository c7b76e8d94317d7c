/*
 * Builds a PaymentAccountHolder from a SAX stream of a transaction-validation response.
 * startDocument installs a new holder, and the opening transactionValidationResult element creates
 * the PaymentAccount attached to it. Closing tags then copy their text either into the holder
 * (return code and message) or into that account (blocked flag, channel, redirect URL).
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SecurityTransactionValidationParser extends XmlResponseHandler<PaymentAccountHolder>
{
	/**
	 * Element names: the result and field names are matched ignoring case, while code_retour and
	 * msg_retour must match exactly.
	 */
	private static String kName_TransactionValidationResult	= "transactionValidationResult";
	private static String kName_ReturnCode 					= "code_retour";
	private static String kName_ReturnMessage				= "msg_retour";
	private static String kName_isBlocked					= "is_blocked";
	private static String kName_channel						= "channel";
	private static String kName_appRedirectUrl				= "app_redirect_url";
	
	public PaymentAccount validateCancelTransactionResult;
	
	public SecurityTransactionValidationParser()
	{
		Logger.log.verbose("SecurityTransactionValidationParser cree (constructeur)");
	}

	@Override
	public void startDocument() throws SAXException
	{
		setWebServiceResponse(new PaymentAccountHolder());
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
			// reset runs on every opening tag, before the name is checked.
			reset();
			
			if(name.equalsIgnoreCase(kName_TransactionValidationResult) )
			{
				this.validateCancelTransactionResult = new PaymentAccount();
				getWebServiceResponse().setObjects(this.validateCancelTransactionResult);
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
					// A non-numeric code ends the parse with a SAXException, which the outer catch
					// rethrows: "abc" aborts, while "0" sets code 0.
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
			else if(name.equalsIgnoreCase(kName_isBlocked))
			{
				// Only "true", in any case, gives true; "1" or empty text gives false.
				this.validateCancelTransactionResult.setIsBlocked("true".equalsIgnoreCase(getBuffer()));
			}
			else if(name.equalsIgnoreCase(kName_channel))
			{
				this.validateCancelTransactionResult.setChannel(getBuffer());
			}
			else if(name.equalsIgnoreCase(kName_appRedirectUrl))
			{
				this.validateCancelTransactionResult.setAppRedirectUrl(getBuffer());
			}
		}
		catch(SAXException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Any other failure, such as a field tag closing before the result element has opened,
			// is logged and parsing continues.
			Logger.log.error("Error during parsing (endElement) :");
			Logger.log.info(e);
		}
	}
}

/*
 * Turns a SAX stream into a PinUpdateInitResultHolder carrying one PinUpdateInitResult, filled
 * with a transaction validation id plus the asym_key and hashed_asym_key values. startElement
 * creates the result at the PinUpdateInitResult tag. endElement then copies each closing tag's
 * buffered text into it. A field tag that closes before the result exists meets null, and the
 * exception is only logged.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML Parser for the "PinUpdateInitResult" response.
 */
public final class SecurityPinUpdateInitParser extends XmlResponseHandler<PinUpdateInitResultHolder> {

	// result
	public PinUpdateInitResult pinUpdateInitResult;

	// -------------------------------------------------------------------------------------------------
	// element names
	// -------------------------------------------------------------------------------------------------
	private static String kName_ReturnCode = "code_retour";
	private static String kName_ReturnMessage = "msg_retour";

	private static String kName_PinUpdateInitResult = "PinUpdateInitResult";

	private static String kName_transactionValidationId = "transaction_validation_id";
	private static String kName_asymKey = "asym_key";
	private static String kName_hashedAsymKey = "hashed_asym_key";
	// -------------------------------------------------------------------------------------------------

	public SecurityPinUpdateInitParser() {
		super();

		ViewUtils.imageAsset.verbose("SecurityPinUpdateInitParser cree (constructeur)");
	}

	@Override
	public void startDocument() throws SAXException {
		setWebServiceResponse(new PinUpdateInitResultHolder());
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {

		try {
			ViewUtils.imageAsset.verbose("startElement() : " + localName);
			// Runs for every opening tag, before the name check.
			reset();

			// The result is registered with the response at once, so fields set later show up in
			// the response object.
			if (localName.equalsIgnoreCase(kName_PinUpdateInitResult)) {
				pinUpdateInitResult = new PinUpdateInitResult();
				getWebServiceResponse().setObjects(pinUpdateInitResult);
				return;
			}
		}
		catch (Exception e) {
			// Any exception here is logged and parsing continues.
			ViewUtils.imageAsset.error("Error during parsing (startElement) : \n" + e);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		try {
			// Logs each closing tag with its buffered text, for every tag.
			ViewUtils.imageAsset.verbose("endElement() : " + localName + " buffer : " + getBuffer());
			if (localName.equals(kName_ReturnCode)) {
				// The SAXException below is passed on by this method's outer catch, so a non-numeric
				// return code is logged and parsing stops.
				try {
					returnCode = Integer.parseInt(getBuffer());
					getWebServiceResponse().setReturnCode(returnCode);
				}
				catch (NumberFormatException nfe) {
					ViewUtils.imageAsset.error("Error while parsing return code " + getBuffer());
					throw new SAXException("Error while parsing return code " + getBuffer());
            }
				return;
			}

			if (localName.equals(kName_ReturnMessage)) {
				returnMessage = getBuffer();
				getWebServiceResponse().setReturnMessage(returnMessage);
				return;
			}

			// The field tags are matched ignoring case; the return code and message above are
			// matched exactly.
			if (localName.equalsIgnoreCase(kName_asymKey)) {
				pinUpdateInitResult.setAsymKey(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_hashedAsymKey)) {
				pinUpdateInitResult.setHashedAsymKey(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactionValidationId)) {
				pinUpdateInitResult.setTransactionValidationId(getBuffer());
				return;
			}
		}
		catch (SAXException e) {
			// Only SAXException is rethrown, so a bad return code stops the parse; other errors,
			// such as a field tag arriving before the result exists, are only logged.
			throw e;
		}
		catch (Exception e) {
			ViewUtils.imageAsset.error("Error during parsing (endElement) :");
			ViewUtils.imageAsset.info(e);
		}
	}
}

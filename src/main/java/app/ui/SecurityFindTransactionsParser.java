/*
 * Turns a SAX stream into a TransactionsResultHolder wrapping one TransactionsResult, with a list
 * of Transaction2 items that each carry a list of TransactionData code, value and description
 * entries. startElement creates the result, the lists and the items at their opening tags.
 * endElement stores buffered text into whichever item is open and appends finished items to their
 * lists, so an item has to close before its list does. Apart from the return code and message, tag
 * names are matched ignoring case.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML Parser for the "findTransactionsResult" response.
 */
public final class SecurityFindTransactionsParser extends XmlResponseHandler<TransactionsResultHolder> {

	/**
	 * Root result, registered with the response as soon as it is created so later fields appear
	 * there.
	 */
	public TransactionsResult findTransactionsResult;
	private Transaction2 transaction;
	private TransactionData transactionData;
	private ArrayList<Transaction2> transactions;
	private ArrayList<TransactionData> data;

	// -------------------------------------------------------------------------------------------------
	// tags names
	// -------------------------------------------------------------------------------------------------
	private static String kName_ReturnCode = "code_retour";
	private static String kName_ReturnMessage = "msg_retour";

	private static String kName_findTransactionsResult = "findTransactionsResult";
	private static String kName_isBlocked = "is_blocked";
	private static String kName_transactions = "transactions";
	private static String kName_Transaction = "Transaction";
	private static String kName_transactionId = "transactionID";
	private static String kName_validationTransactionId = "validationTransactionId";
	private static String kName_transactionNonce = "transactionNonce";
	private static String kName_transactionType = "transactionType";
	private static String kName_transactionLabel = "transactionLabel";
	private static String kName_data = "data";
	private static String kName_transactionValidationRouteUrl = "transactionValidationRouteUrl";
	private static String kName_TransactionData = "TransactionData";
	private static String kName_code = "code";
	private static String kName_value = "value";
	private static String kName_description = "description";
	private static String kName_canBiometricsBeUsed = "canBiometricsBeUsed";
	private static String kName_enabledFeatures = "enabledFeatures";
	// -------------------------------------------------------------------------------------------------

	public SecurityFindTransactionsParser() {
		super();

		ViewUtils.imageAsset.verbose("SecurityFindTransactionsParser cree (constructeur)");
	}

	@Override
	public void startDocument() throws SAXException {
		setWebServiceResponse(new TransactionsResultHolder());
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {

		try {
			ViewUtils.imageAsset.verbose("startElement() : " + localName);
			// Runs for every opening tag, before any name check.
			reset();

			// With the legacy flag off, the first element of any name creates the result, so a
			// document with another root still gets one; that element then returns without
			// reaching the branches below. With the flag on, only findTransactionsResult creates
			// it, and each such tag replaces the previous result.
			if ((localName.equalsIgnoreCase(kName_findTransactionsResult)) ||
					((findTransactionsResult == null) && !FeatureFlags.isLegacyFindTransactions())) {
				findTransactionsResult = new TransactionsResult();
				getWebServiceResponse().setObjects(findTransactionsResult);
				return;
			}
			if (localName.equalsIgnoreCase(kName_transactions)) {
				transactions = new ArrayList<Transaction2>();
				return;
			}
			if (localName.equalsIgnoreCase(kName_Transaction)) {
				transaction = new Transaction2();
				return;
			}
			if (localName.equalsIgnoreCase(kName_data)) {
				data = new ArrayList<TransactionData>();
				return;
			}
			if (localName.equalsIgnoreCase(kName_TransactionData)) {
				transactionData = new TransactionData();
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
			// Logs each closing tag with its buffered text, for every tag including unmatched
			// ones.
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

			if (localName.equalsIgnoreCase(kName_isBlocked)) {
				// Only "true" in any case gives true; "1", empty or null give false.
				// canBiometricsBeUsed follows the same rule.
				findTransactionsResult.setIsBlocked("true".equalsIgnoreCase(getBuffer()));
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactions)) {
				// Attaches the list that the transactions opening tag created.
				findTransactionsResult.setTransactions(transactions);
				return;
			}

			if (localName.equalsIgnoreCase(kName_Transaction)) {
				// Finished transaction appended to the list opened at the transactions tag.
				transactions.add(transaction);
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactionId)) {
				transaction.setTransactionId(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_validationTransactionId)) {
				transaction.setValidationTransactionId(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactionNonce)) {
				transaction.setTransactionNonce(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactionType)) {
				transaction.setTransactionType(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactionLabel)) {
				transaction.setTransactionLabel(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_data)) {
				// Attaches to the open transaction the entry list filled between its data tags.
				transaction.setData(data);
				return;
			}

			if (localName.equalsIgnoreCase(kName_transactionValidationRouteUrl)) {
				transaction.setTransactionValidationRouteUrl(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_TransactionData)) {
				// Finished entry appended to the current data list.
				data.add(transactionData);
				return;
			}

			// The code, value and description tags are not checked against an open
			// TransactionData; they write to the most recently created entry.
			if (localName.equalsIgnoreCase(kName_code)) {
				transactionData.setCode(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_value)) {
				transactionData.setValue(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_description)) {
				transactionData.setDescription(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_canBiometricsBeUsed)) {
				transaction.setCanBiometricsBeUsed("true".equalsIgnoreCase(getBuffer()));
				return;
			}

			if (localName.equalsIgnoreCase(kName_enabledFeatures)) {
				transaction.setEnabledFeatures(getBuffer());
				return;
			}
		}
		catch (SAXException e) {
			// Only SAXException is rethrown, so a bad return code stops the parse; other errors
			// are logged and parsing goes on.
			throw e;
		}
		catch (Exception e) {
			ViewUtils.imageAsset.error("Error during parsing (endElement) :");
			ViewUtils.imageAsset.info(e);
		}
	}
}

/*
 * Turns a SAX event stream into a PfmResponse holding one PfmAccountInfo, its list of accounts,
 * each account's card list and each card's monthly outstandings. startElement creates the
 * container or item for an opening tag and sets the in_* flags. endElement copies the buffered
 * text of a closing tag into whichever object is open and appends finished items to their lists.
 * The flags decide where shared tag names such as tit, mnt, isFavorite and footnote_id go.
 * Footnote labels from a separate list are joined to accounts only in endDocument, once every
 * account has been read.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import app.ui.Account.AccountCategory;

/**
 * XML parser for the PFM accounts information response.
 */
public final class PfmAccountsParser extends XmlResponseHandler<PfmResponse> {

	/**
	 * Root result, created at accounts_informations and registered as the response object at once,
	 * so state and count tags write straight into it; such tags arriving before that element meet
	 * null and are only logged.
	 */
	public PfmAccountInfo pFMAccountInfo;
	/**
	 * Account being filled between its opening and closing tags; it joins accountsList only when
	 * the account element closes.
	 */
	private BankConnectionInfo pFMAccount;
    private ArrayList<BankConnectionInfo> accountsList;
    private ArrayList<BankAccount> tabCrt;
    private OrderReference pFMCard;
    private PeriodAmount pFMOutstanding;
    private ArrayList<PeriodAmount> outstandings;
	/**
	 * True only between the account tags; lets a footnote_id be stored on the account rather than
	 * treated as a footnote list entry.
	 */
	private Boolean in_account;
    /**
     * True between the footnote_list tags, where footnote_id values become keys for the following
     * labels.
     */
    private Boolean in_footNoteList;
    /**
     * True while inside a ligcrt card; routes tit, mnt, isFavorite and the other card fields to
     * pFMCard instead of the account.
     */
    private Boolean inPFMCard;
    /**
     * True inside an outstanding; stops an outstanding's mnt from overwriting the card amount.
     */
    private Boolean inPFMOutstanding;
    /**
     * Id read most recently inside footnote_list; the next footnote_label is stored under it, so
     * each id must come before its label.
     */
    private String footNoteId;
    /**
     * Footnote id to label, rebuilt at each startDocument and read only in endDocument.
     */
    private HashMap<String, String> footNoteMap;

	private static final String kName_PFMAccountInfo = "accounts_informations";
	private static final String kName_PFMAccount = "account";
	private static final String kName_PFMCard = "ligcrt";
	private static final String kName_PFMOutstanding = "outstanding";

	/**
	 * The return code and message names are matched exactly, while most other tags are matched
	 * ignoring case.
	 */
	private static final String kName_ReturnCode = "code_retour";
	private static final String kName_ReturnMessage = "msg_retour";

    // tags
	private static final String kName_state = "state";
    private static final String kName_nfttab = "nfttab";
    private static final String kName_isFavorite = "isFavorite";
    private static final String kName_isPFMEligible = "isPFMEligible";
    private static final String kName_totalAccountsCount = "nb_accounts_total";
    private static final String kName_pfmAccountsCount = "nb_accounts_pfm";
    private static final String kName_syncedAccountsCount = "nb_accounts_synced";
    private static final String kName_accountsList = "accounts_list";
    private static final String kName_selected = "selected";
    private static final String kName_notCategorizedOperationsCount = "nb_not_categorized_operations";
    private static final String kName_notPointedOperationsCount = "nb_not_pointed_operations";
    private static final String kName_accountType = "account_type";
    private static final String kName_typCrt = "typcrt";
    private static final String kName_tabCrt = "tabcrt";
    private static final String kName_numCrt = "numcrt";
    private static final String kName_tit = "tit";
    private static final String kName_mnt = "mnt";
    private static final String kName_outstandings = "outstandings";
    private static final String kName_ordre = "ordre";
    private static final String kName_referenceKey = "reference_key";
    private static final String kName_manageEpl = "manage_epl";
    private static final String kName_month = "month";
    
    private static final String kName_bankName = "bank_name";
    private static final String kName_idConnection = "id_connection";
    private static final String kName_categoryName = "category_name";
    private static final String kName_categoryCode = "category_code";

    public PfmAccountsParser() {
		super();
		ViewUtils.imageAsset.verbose("PFMPRCParser cree (constructeur)");
		// The flags are Boolean wrappers, so they must start as false: a null flag would throw on
		// unboxing in the && conditions of endElement.
		inPFMCard = false;
		inPFMOutstanding = false;
		in_account = false;
        in_footNoteList = false;
    }

	@Override
	public void startDocument() throws SAXException {
        setWebServiceResponse(new PfmResponse());
        // A fresh map per document keeps footnotes from an earlier parse out of this one.
        footNoteMap = new HashMap<String, String>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {

		try {
			// Runs for every opening tag, before the name checks, including tags that match no
			// branch.
			reset();

			// Each branch returns, so one opening tag takes at most one branch; leaf value tags
			// match none and only get reset.
			if (localName.equalsIgnoreCase(kName_PFMAccountInfo)) {
				pFMAccountInfo = new PfmAccountInfo();
				getWebServiceResponse().setObjects(pFMAccountInfo);
				return;
			}
			if (localName.equalsIgnoreCase(kName_accountsList)) {
				accountsList = new ArrayList<BankConnectionInfo>();
				return;
			}
			if (localName.equalsIgnoreCase(kName_PFMAccount)) {
				pFMAccount = new BankConnectionInfo();
				in_account = true;
				return;
			}
			if (localName.equalsIgnoreCase(kName_tabCrt)) {
				tabCrt = new ArrayList<BankAccount>();
				return;
			}
			if (localName.equalsIgnoreCase(kName_PFMCard)) {
				pFMCard = new OrderReference();
				inPFMCard = true;
				return;
			}
			if (localName.equalsIgnoreCase(kName_outstandings)) {
				outstandings = new ArrayList<PeriodAmount>();
				return;
			}
			if (localName.equalsIgnoreCase(kName_PFMOutstanding)) {
				pFMOutstanding = new PeriodAmount();
				inPFMOutstanding = true;
				return;
			}
			// Matched case-sensitively, as is its closing tag in endElement.
			if (localName.equals("footnote_list")) {
				in_footNoteList = true;
				return;
			}
		}
		catch (Exception e) {
			// Any exception here, SAXException included, is only logged and parsing goes on.
			ViewUtils.imageAsset.error("Error during parsing (startElement) : \n" + e);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		try {
			if (localName.equals(kName_ReturnCode)) {
				// The SAXException thrown below is passed on by this method's outer catch, so a bad
				// return code is logged and parsing stops.
				try {
					returnCode = Integer.parseInt(getBuffer());
					getWebServiceResponse().setReturnCode(Integer.parseInt(getBuffer()));
				}
				catch (NumberFormatException nfe) {
					ViewUtils.imageAsset.error("Error while parsing return code " + getBuffer());
					throw new SAXException("Error while parsing return code " + getBuffer());
            }
				return;
			}

			if (localName.equals(kName_ReturnMessage)) {
				returnMessage = getBuffer();
				getWebServiceResponse().setReturnMessage(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_state)) {
				pFMAccountInfo.setState(getBuffer());
				return;
			}

			// A null buffer is skipped; text such as "12a" makes Integer.valueOf throw, which is
			// logged and leaves the count unset. The two count tags below behave the same way.
			if (localName.equalsIgnoreCase(kName_syncedAccountsCount)) {
				try {
					if (getBuffer() != null) {
						pFMAccountInfo.setSyncedAccountsCount(Integer.valueOf(getBuffer()));
					}
            }
				catch (Exception e) {
					ViewUtils.imageAsset.error("Erreur de parsing int");
					ViewUtils.imageAsset.info(e);
            }
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_pfmAccountsCount)) {
				try {
					if (getBuffer() != null) {
						pFMAccountInfo.setPfmAccountsCount(Integer.valueOf(getBuffer()));
					}
            }
				catch (Exception e) {
					ViewUtils.imageAsset.error("Erreur de parsing int");
					ViewUtils.imageAsset.info(e);
            }
				return;
			}

			if (localName.equalsIgnoreCase(kName_totalAccountsCount)) {
				try {
					if (getBuffer() != null) {
						pFMAccountInfo.setTotalAccountsCount(Integer.valueOf(getBuffer()));
					}
            }
				catch (Exception e) {
					ViewUtils.imageAsset.error("Erreur de parsing int");
					ViewUtils.imageAsset.info(e);
            }
				return;
			}

			if (localName.equalsIgnoreCase(kName_accountsList)) {
				pFMAccountInfo.setAccountsList(accountsList);
				return;
			}

			// Finished account appended; leaving the account also turns off account footnote
			// routing.
			if (localName.equalsIgnoreCase(kName_PFMAccount)) {
				accountsList.add(pFMAccount);
				in_account = false;
				return;
			}

			if (localName.equalsIgnoreCase(kName_selected)) {
				// Only the exact text "1" gives true; "true", "0", empty or null all give false.
				// The same rule applies to every "1".equals flag below.
				pFMAccount.setSelected("1".equals(getBuffer()));
				return;
			}

			if (localName.equalsIgnoreCase(kName_notCategorizedOperationsCount)) {
				try {
					if (getBuffer() != null) {
						pFMAccount.setNotCategorizedOperationsCount(Integer.valueOf(getBuffer()));
					}
            }
				catch (Exception e) {
					ViewUtils.imageAsset.error("Erreur de parsing int");
					ViewUtils.imageAsset.info(e);
            }
				return;
			}

			if (localName.equalsIgnoreCase(kName_notPointedOperationsCount)) {
				try {
					if (getBuffer() != null) {
						pFMAccount.setNotPointedOperationsCount(Integer.valueOf(getBuffer()));
					}
            }
				catch (Exception e) {
					ViewUtils.imageAsset.error("Erreur de parsing int");
					ViewUtils.imageAsset.info(e);
            }
				return;
			}

			if (localName.equalsIgnoreCase(kName_accountType)) {
				try {
					if (getBuffer() != null) {
						pFMAccount.setAccountType(getBuffer());
					}
            }
				catch (Exception e) {
					ViewUtils.imageAsset.error("Erreur de parsing int");
					ViewUtils.imageAsset.info(e);
            }
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_isPFMEligible)) {
				pFMAccount.setPFMEligible("1".equals(getBuffer()));
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_tabCrt)) {
				pFMAccount.setCardsList(tabCrt);
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_PFMCard)) {
				// Card finished and appended to the current account's tabCrt list.
				tabCrt.add(pFMCard);
				inPFMCard = false;
				return;
			}
			
			// The card checks come before the plain account checks below, so inside a card tit
			// becomes the holder; outside a card tit falls through to setOwner on the account.
			if (localName.equalsIgnoreCase(kName_numCrt) && inPFMCard) {
				pFMCard.setNumber(getBuffer());
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_typCrt) && inPFMCard) {
				pFMCard.setType(getBuffer());
				return;
			}

			if (localName.equalsIgnoreCase(kName_tit) && inPFMCard) {
				pFMCard.setHolder(getBuffer());
				return;
			}
			
			// Example: in ligcrt, outstandings, outstanding, a mnt has both flags true, so this
			// branch is skipped and the outstanding branch further down stores the amount instead.
			if (localName.equalsIgnoreCase(kName_mnt) && inPFMCard && !inPFMOutstanding) {
				pFMCard.setAmount(Money.parse(getBuffer()));
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_ordre) && inPFMCard) {
				pFMCard.setOrder(getBuffer());
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_referenceKey) && inPFMCard) {
				pFMCard.setReferenceKey(getBuffer());
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_outstandings) && inPFMCard) {
				// The outstandings list is attached to the card only when this tag closes inside a
				// card.
				pFMCard.setOutstandings(outstandings);
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_PFMOutstanding)) {
				outstandings.add(pFMOutstanding);
				inPFMOutstanding = false;
				return;
			}
			
			// Not gated by any flag: every month tag goes to the most recently created
			// outstanding.
			if (localName.equalsIgnoreCase(kName_month)) {
				if (getBuffer() != null) {
					pFMOutstanding.setMonth(DateValue.parse(getBuffer()));
				}
				return;
			}
			
			if (localName.equalsIgnoreCase(kName_mnt) && inPFMOutstanding) {
				if (getBuffer() != null) {
					pFMOutstanding.setAmount(Money.parse(getBuffer()));
				}
				return;
			}
			
			// The remaining account fields use exact case matching and write to pFMAccount whether
			// or not in_account is set.
			if (localName.equals("iban")) {
				pFMAccount.setRibIban(new Iban(getBuffer()));
				return;
			}
			if (localName.equals("devise")) {
				pFMAccount.setCurrency(getBuffer());
				return;
			}
			if (localName.equals("account_number")) {
				pFMAccount.setAccountNumber(getBuffer());
				return;
			}
			if (localName.equals("refctr_exi_val")) {
				pFMAccount.setExternalContractRef(getBuffer());
				return;
			}
			if (localName.equals("refctr_inn_val")) {
				pFMAccount.setInternalContractRef(getBuffer());
				return;
			}
			if (localName.equals("has_announced_transactions")) {
				pFMAccount.setHasAnnouncedTransactions("1".equals(getBuffer()));
				return;
			}
			if (localName.equals("has_pending_transactions")) {
				pFMAccount.setHasPendingTransactions("1".equals(getBuffer()));
				return;
			}
			if (localName.equals("refprd")) {
				pFMAccount.setProductRef(getBuffer());
				return;
			}
			if (localName.equals("codprd")) {
				pFMAccount.setProductCode(getBuffer());
				return;
			}
			if (localName.equals("webid")) {
				pFMAccount.setWebid(getBuffer());
				return;
			}
			if (localName.equals("intc")) {
				pFMAccount.setFullLabel(getBuffer());
				return;
			}
			if (localName.equals("int")) {
				pFMAccount.setName(getBuffer());
				return;
			}
			if (localName.equals("tit")) {
				pFMAccount.setOwner(getBuffer());
				return;
			}
			if (localName.equals("solde")) {
				// Only this balance is null-checked; the other money and date fields pass the
				// buffer to the parser as is.
				if (getBuffer() != null) {
					pFMAccount.setAmount(Money.parse(getBuffer()));
				}
				return;
			}
			if (localName.equals("solde_comptable")) {
				pFMAccount.setBalance(Money.parse(getBuffer()));
				return;
			}
			if (localName.equals("transactions_to_come")) {
				pFMAccount.setTransactionsToCome(Money.parse(getBuffer()));
				return;
			}
			if (localName.equals("agreed_overdraft")) {
				pFMAccount.setAgreedOverdraft(Money.parse(getBuffer()));
				return;
			}
			if (localName.equals("amount_available")) {
				pFMAccount.setAvailableAmount(Money.parse(getBuffer()));
				return;
			}
			if (localName.equals("encdat_m_1")) {
				// The pattern "yyyyMM" reads a six-digit year-month value, with no day.
				pFMAccount.setEncDateM1(DateValue.parse(getBuffer(), "yyyyMM"));
				return;
			}
			if (localName.equals("encmnt_m_1")) {
				pFMAccount.setEncAmountM1(Money.parse(getBuffer()));
				return;
			}
			if (localName.equals("encdat_m")) {
				pFMAccount.setEncDateM(DateValue.parse(getBuffer(), "yyyyMM"));
				return;
			}
			if (localName.equals("encmnt_m")) {
				pFMAccount.setEncAmountM(Money.parse(getBuffer()));
				return;
			}
			if (localName.equals("appcpt")) {
				// Unlike the count fields, a non-numeric appcpt raises SAXException, which the
				// outer catch rethrows to stop the parse.
				try {
					pFMAccount.setAppCode(new Integer(getBuffer()));
				}
				catch (NumberFormatException nfe) {
					ViewUtils.imageAsset.error("Error while parsing appcpt field " + getBuffer());
					throw new SAXException("Error while parsing appcpt field " + getBuffer());
            }
				return;
			}
			if (localName.equals("characteristics")) {
				// The text is trimmed, so " 1 " counts; any other value leaves the flag unchanged
				// rather than setting it false.
				if (getBuffer().trim().equals("1")) {
					pFMAccount.setHasCharacteristics(true);
				}
				return;
			}
			if (localName.equals("default_view")) {
				pFMAccount.setDefaultView(getBuffer());
				return;
			}			
			if (localName.equals("footnote_id")) {
				// Both flags can be checked for one tag: the id goes to the account, the footnote
				// list key, or neither when it sits outside both.
				if (in_account) {
					pFMAccount.setFootNoteId(getBuffer());
				}
				if (in_footNoteList) {
					footNoteId = getBuffer();
				}
				return;
			}			
			if (localName.equals("footnote_label")) {
				// A later label for the same id replaces the earlier one.
				footNoteMap.put(footNoteId, getBuffer());
				return;
			}
			if (localName.equals("footnote_list")) {
				in_footNoteList = false;
				return;
			}			
			if (localName.equals("specific_id")) {
				pFMAccount.setSpecificId(getBuffer());
				return;
			}			
			// These last branches have no return, but their names differ, so at most one of them
			// matches a tag.
			if (localName.equals(kName_bankName)) {
				pFMAccount.setBankName(getBuffer());
			}
			if (localName.equals(kName_idConnection)) {
				pFMAccount.setBankConnectionId(getBuffer());
			}
			if (localName.equals(kName_categoryName)) {
				pFMAccount.setCategoryName(getBuffer());
			}
			if (localName.equals(kName_categoryCode)) {
				// Example: "savings" becomes "SAVINGS" before valueOf. A name that is not an
				// AccountCategory constant throws IllegalArgumentException, which is logged, and
				// the category stays unset. Locale.ENGLISH keeps the case mapping the same on
				// every device locale.
				pFMAccount.setCategoryCode(AccountCategory.valueOf(getBuffer().toUpperCase(Locale.ENGLISH)));
			}
			if (localName.equals(kName_nfttab)) {
				pFMAccount.setHasNftTab("1".equals(getBuffer()));
			}
			if (localName.equals(kName_isFavorite)) {
				// The same tag marks a card favourite inside ligcrt and the account favourite
				// elsewhere.
				if (inPFMCard) {
					pFMCard.setFavorite("1".equals(getBuffer()));	
				} else {
					pFMAccount.setFavorite("1".equals(getBuffer()));
				}
			}
			if (localName.equals(kName_manageEpl)) {
				pFMAccount.setManageEpl("1".equals(getBuffer()));
			}
		}
		catch (SAXException e) {
			// Only SAXException is rethrown, so aborts from the return code and appcpt reach the
			// caller; other errors are logged and the parse continues.
			throw e;
		}
		catch (Exception e) {
			ViewUtils.imageAsset.error("Error during parsing (endElement) :");
			ViewUtils.imageAsset.info(e);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
        // Accounts whose id has no label get a null label; accounts without an id are left as they
        // are.
        if (!footNoteMap.isEmpty()) {
            for (BankConnectionInfo account : accountsList) {
                if (account.getFootNoteId() != null) {
                    account.setFootNoteLabel(footNoteMap.get(account.getFootNoteId()));
                }
            }
        }
	}
}

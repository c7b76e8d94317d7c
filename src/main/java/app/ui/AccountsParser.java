/*
 * Builds an accounts response from a streamed XML document, one SAX callback at a time.
 * startDocument creates the collections and registers the account list with the response.
 * startElement opens a new account, category, card or outstanding object for its container tag and
 * raises a matching flag. endElement copies each leaf tag's text into whichever object is open and
 * appends a finished container to its parent, so carte must sit inside compte and outstanding
 * inside carte. endDocument runs last and fills in footnote labels from ids collected anywhere in
 * the document.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class AccountsParser extends XmlResponseHandler<AccountsResponse> {
    /**
     * Account currently being filled; it is replaced at each compte start tag, and every
     * account-level leaf tag writes into it.
     */
    private Account account;
    private ArrayList<Account> accounts;
    private CardAccount card;
    private Product categorie;
    public ProductList categories;
    /**
     * Categories indexed by label and filled when a category closes, so category_name can attach
     * an account only to a category that closed before it.
     */
    private HashMap<String, Product> categoriesMap;
    /**
     * Most recent footnote_id seen inside footnote_list; the next footnote_label is stored under
     * it.
     */
    private String footNoteId;
    /**
     * Maps footnote id to label; it is read only in endDocument, after every account has been
     * parsed.
     */
    private HashMap<String, String> footNoteMap;
    private PeriodAmount outstanding;
    public String returnMessage = "";
    /**
     * These flags route leaf tags whose names are shared across contexts. Each is set by its start
     * tag and cleared by its end tag, and none of them counts nesting depth.
     */
    private boolean in_category = false;
    private boolean inCard = false;
    private boolean inOutstanding = false;
    private boolean in_account = false;
    private boolean in_footNoteList = false;

    public void startDocument() throws SAXException {
        this.categories = new ProductList();
        this.categoriesMap = new HashMap();
        this.footNoteMap = new HashMap();
        this.accounts = new ArrayList();
        AccountsResponse _wsResponse = new AccountsResponse();
        // The response holds the accounts list from the start, and accounts are appended to this
        // list as each compte closes.
        _wsResponse.setObjects(this.accounts);
        setWebServiceResponse(_wsResponse);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // reset() runs on every start tag, containers included, before the tag is classified.
        reset();
        if (localName.equals("compte")) {
            this.account = new Account();
            this.in_account = true;
        } else if (localName.equals("category")) {
            // The category object comes from the list's own createProduct, but it is added to the
            // list only when its end tag arrives.
            this.categorie = this.categories.createProduct();
            this.in_category = true;
        } else if (localName.equals("carte")) {
            this.card = new CardAccount();
            this.inCard = true;
        } else if (localName.equals("outstanding")) {
            this.outstanding = new PeriodAmount();
            this.inOutstanding = true;
        } else if (localName.equals("footnote_list")) {
            this.in_footNoteList = true;
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("code_retour")) {
            try {
                // Non-numeric text is logged and turned into a SAXException, which stops the
                // parse.
                this.returnCode = Integer.valueOf(getBuffer());
                getWebServiceResponse().setReturnCode(this.returnCode);
            } catch (NumberFormatException e) {
                Logger.log.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else if (localName.equals("msg_retour")) {
            this.returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(this.returnMessage);
        } else if (localName.equals("code_retour_cpl")) {
            // Only the handler's field changes here; the response keeps the text from msg_retour.
            this.returnMessage = getBuffer();
        } else if (localName.equals("category")) {
            this.categories.addProduct(this.categorie);
            // The map key is the label set by the name child. A later category with the same label
            // replaces the map entry, while both categories stay in the list.
            this.categoriesMap.put(this.categorie.label, this.categorie);
            this.in_category = false;
        } else if (localName.equals("name") && this.in_category) {
            this.categorie.label = getBuffer();
        } else if (localName.equals("amount") && this.in_category) {
            if (getBuffer() != null) {
                this.categorie.amount = Money.parse(getBuffer());
            }
        } else if (localName.equals("footnote_id")) {
            // A footnote id inside an account and one inside footnote_list use the same tag, so
            // the flags decide where it goes; if both flags are set, both targets receive it.
            if (this.in_account) {
                this.account.setFootNoteId(getBuffer());
            }
            if (this.in_footNoteList) {
                this.footNoteId = getBuffer();
            }
        } else if (localName.equals("footnote_label")) {
            // Pairs with the last footnote_id read; a repeated id replaces the earlier label.
            this.footNoteMap.put(this.footNoteId, getBuffer());
        } else if (localName.equals("footnote_list")) {
            this.in_footNoteList = false;
        } else if (localName.equals("compte")) {
            // Every closing account switches categories.enabled off.
            this.categories.enabled = false;
            this.accounts.add(this.account);
            this.in_account = false;
        } else if (localName.equals("category_name")) {
            // Example: if a category named "Savings" has already closed, an account whose
            // category_name is "Savings" joins that category's items. An unknown name still sets
            // the account's category name.
            if (this.categoriesMap.get(getBuffer()) != null) {
                this.categoriesMap.get(getBuffer()).items.add(this.account);
            }
            this.account.setCategoryName(getBuffer());
        } else if (localName.equals("category_code")) {
            // Locale.ENGLISH keeps the upper-casing independent of the device locale. A code with
            // no matching enum constant leaves the category unset.
            try {
                this.account.setCategoryCode(Account.AccountCategory.valueOf(getBuffer().toUpperCase(Locale.ENGLISH)));
            } catch (IllegalArgumentException e) {
                this.account.setCategoryCode(null);
            }
        } else if (localName.equals("iban")) {
            this.account.setRibIban(new Iban(getBuffer()));
        } else if (localName.equals("devise")) {
            this.account.setCurrency(getBuffer());
        } else if (localName.equals("account_number")) {
            this.account.setAccountNumber(getBuffer());
        } else if (localName.equals("refctr_exi_val")) {
            this.account.setExternalContractRef(getBuffer());
        } else if (localName.equals("refctr_inn_val")) {
            this.account.setInternalContractRef(getBuffer());
        } else if (localName.equals("has_announced_transactions")) {
            this.account.setHasAnnouncedTransactions("1".equals(getBuffer()));
        } else if (localName.equals("has_pending_transactions")) {
            this.account.setHasPendingTransactions("1".equals(getBuffer()));
        } else if (localName.equals("refprd")) {
            this.account.setProductRef(getBuffer());
        } else if (localName.equals("codprd")) {
            this.account.setProductCode(getBuffer());
        } else if (localName.equals("webid")) {
            this.account.setWebid(getBuffer());
        } else if (localName.equals("specific_id")) {
            this.account.setSpecificId(getBuffer());
        } else if (localName.equals("int")) {
            this.account.setName(getBuffer());
        } else if (localName.equals("intc")) {
            this.account.setFullLabel(getBuffer());
        } else if (localName.equals("tit")) {
            // tit holds the card holder inside carte and the account owner everywhere else.
            if (this.inCard) {
                this.card.setHolder(getBuffer());
            } else {
                this.account.setOwner(getBuffer());
            }
        } else if (localName.equals("solde")) {
            // Only solde is guarded against a null buffer; the other amount tags pass their text
            // to Money.parse directly.
            if (getBuffer() != null) {
                this.account.setAmount(Money.parse(getBuffer()));
            }
        } else if (localName.equals("solde_comptable")) {
            this.account.setBalance(Money.parse(getBuffer()));
        } else if (localName.equals("transactions_to_come")) {
            this.account.setTransactionsToCome(Money.parse(getBuffer()));
        } else if (localName.equals("agreed_overdraft")) {
            this.account.setAgreedOverdraft(Money.parse(getBuffer()));
        } else if (localName.equals("amount_available")) {
            this.account.setAvailableAmount(Money.parse(getBuffer()));
        } else if (localName.equals("encdat_m_1")) {
            // The encdat tags use a year-and-month pattern, while the outstanding month relies on
            // DateValue.parse's default.
            this.account.setEncDateM1(DateValue.parse(getBuffer(), "yyyyMM"));
        } else if (localName.equals("encmnt_m_1")) {
            this.account.setEncAmountM1(Money.parse(getBuffer()));
        } else if (localName.equals("encdat_m")) {
            this.account.setEncDateM(DateValue.parse(getBuffer(), "yyyyMM"));
        } else if (localName.equals("encmnt_m")) {
            this.account.setEncAmountM(Money.parse(getBuffer()));
        } else if (localName.equals("default_view")) {
            this.account.setDefaultView(getBuffer());
        } else if (localName.equals("appcpt")) {
            try {
                // A non-numeric appcpt stops the parse in the same way as code_retour.
                this.account.setAppCode(Integer.valueOf(getBuffer()));
            } catch (NumberFormatException e2) {
                Logger.log.error("Error while parsing appcpt field " + getBuffer());
                throw new SAXException("Error while parsing appcpt field " + getBuffer());
            }
        } else if (localName.equals("account_type")) {
            this.account.setAccountType(getBuffer());
        } else if (localName.equals("characteristics")) {
            // The text is trimmed before the check, and any value other than "1" leaves the flag
            // as it was rather than clearing it. nfttab, by contrast, compares untrimmed text and
            // sets false for any other value.
            if (getBuffer().trim().equals("1")) {
                this.account.setHasCharacteristics(true);
            }
        } else if (localName.equals("nfttab")) {
            this.account.setHasNftTab("1".equals(getBuffer()));
        } else if (localName.equals("isFavorite")) {
            if (this.inCard) {
                this.card.setFavorite("1".equals(getBuffer()));
            } else {
                this.account.setFavorite("1".equals(getBuffer()));
            }
        } else if (localName.equals("manage_epl")) {
            this.account.setManageEpl("1".equals(getBuffer()));
        } else if (localName.equals("carte")) {
            // The card joins the card list of the account currently open.
            this.account.getCardsList().add(this.card);
            this.inCard = false;
        } else if ("typcrt".equals(localName) && this.inCard) {
            this.card.setType(getBuffer());
        } else if ("numcrt".equals(localName) && this.inCard) {
            this.card.cardAccountRIB = new Iban(getBuffer());
        } else if ("contrat".equals(localName) && this.inCard) {
            this.card.setContract(getBuffer());
        } else if ("ordre".equals(localName) && this.inCard) {
            try {
                // ordre becomes the card's index; non-numeric text stops the parse.
                this.card.index = Integer.parseInt(getBuffer());
            } catch (NumberFormatException e3) {
                Logger.log.error("Error while parsing ordre " + getBuffer());
                throw new SAXException("Error while parsing ordre " + getBuffer());
            }
        } else if (localName.equals("outstanding")) {
            // The outstanding attaches to the card currently open.
            this.card.getOutstandings().add(this.outstanding);
            this.inOutstanding = false;
        } else if ("mnt".equals(localName) && this.inOutstanding) {
            this.outstanding.setAmount(Money.parse(getBuffer()));
        } else if ("month".equals(localName) && this.inOutstanding) {
            this.outstanding.setMonth(DateValue.parse(getBuffer()));
        }
    }

    public void endDocument() throws SAXException {
        // super.endDocument() runs before the labels are resolved.
        super.endDocument();
        // Resolve each account's footnote label from the collected footnote list
        if (!this.footNoteMap.isEmpty()) {
            for (Account a : this.accounts) {
                if (a.getFootNoteId() != null) {
                    a.setFootNoteLabel(this.footNoteMap.get(a.getFootNoteId()));
                }
            }
        }
    }
}

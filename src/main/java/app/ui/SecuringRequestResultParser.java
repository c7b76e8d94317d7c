/*
 * SAX handler that turns a securing-request XML response into a SecuringRequestResult held by a
 * SecuringRequestResultHolder. startDocument creates the holder. startElement creates a new object
 * for each container tag and keeps it in a field, and endElement stores the buffered text of leaf
 * tags on the current object or attaches a finished container to its parent. Several child tags
 * share names (method, value, key, desc, transactionId, backupDeliveryMethod), so Boolean flags
 * raised on opening and lowered on closing decide which object receives them, and the first
 * matching branch in endElement wins. Apart from a non-numeric return code, which raises a
 * SAXException, errors are logged and parsing continues.
 */
package app.ui;

import app.ui.WebService.HttpMethod;
import app.ui.Link.LinkType;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import app.ui.InputPassword.InputFormat;
import app.ui.DeliveryInfo.DeliveryMethod;
import app.ui.DeliveryInfo.DeliveryStatus;

/**
 * Parseur SAX du résultat de sécurisation d'une requête (securingRequestResult).
 */
public final class SecuringRequestResultParser extends XmlResponseHandler<SecuringRequestResultHolder> {
    /**
     * Root of the result, created on its opening tag and attached to the holder at once, so
     * children set later are visible through the holder.
     */
    public SecuringRequestResult securingRequestResult;

    /**
     * These two names are matched case-sensitively in endElement, unlike all the others, which use
     * equalsIgnoreCase.
     */
    private static String kName_ReturnCode = "code_retour";
    private static String kName_ReturnMessage= "msg_retour";

    private static String kName_securingRequestResult = "securingRequestResult";
    private static String kName_showTransactionConfirmation = "showTransactionConfirmation";
    private static String kName_url = "url";
    private static String kName_method = "method";
    private static String kName_type = "type";
    /**
     * The "link" tag fills spidLink; inSpidLink tells its method child apart from other method
     * tags.
     */
    private static String kName_spidLink = "link";
    private static String kName_Transaction = "Transaction";
    private static String kName_transactionId = "transactionId";
    private static String kName_validationTransactionId = "validationTransactionId";
    private static String kName_transactionType = "transactionType";
    private static String kName_transactionLabel = "transactionLabel";
    private static String kName_data = "data";
    private static String kName_transactionData = "transactionData";
    private static String kName_code = "code";
    private static String kName_value = "value";
    private static String kName_description = "description";
    private static String kName_otpDeliveringResult = "otpDeliveringResult";
    private static String kName_delivering = "delivering";
    private static String kName_desc = "desc";
    private static String kName_status = "status";
    private static String kName_isNotificationOptional = "isNotificationOptional";
    private static String kName_isNotificationSent = "isNotificationSent";
    private static String kName_waitForNotificationMaxTime = "waitForNotificationMaxTime";
    private static String kName_inputPassword = "inputPassword";
    private static String kName_key = "key";
    private static String kName_label = "label";
    private static String kName_format = "format";
    private static String kName_maxLength = "maxLength";
    private static String kName_inputHidden = "inputHidden";
    private static String kName_transactionNonce = "transactionNonce";
    private static String kName_backupDeliveryMethods = "backupDeliveryMethods";
    private static String kName_backupDeliveryTitle = "backupDeliveryTitle";
    private static String kName_backupDeliveryMethod = "backupDeliveryMethod";
    private static String kName_inTransactionMethods = "inTransactionMethods";
    private static String kName_inTransactionMethodsTitle = "inTransactionMethodsTitle";
    private static String kName_backupInputHiddenKey = "backupInputHiddenKey";
    private static String kName_backupDeliveryMethodsTab = "backupDeliveryMethodsTab";
    private static String kName_outTransactionMethods = "outTransactionMethods";
    private static String kName_obfuscatedCoordinate = "obfuscatedCoordinate";
    private static String kName_backupInputHiddenValue = "backupInputHiddenValue";
    private static String kName_serverPublicKey = "serverPublicKey";
    private static String kName_serverPublicKeyHash = "serverPublicKeyHash";

    /**
     * One current object per element kind; a new opening tag of the same kind replaces it, so only
     * the most recently opened one receives child values.
     */
    private Link spidLink;
    private Transaction2 transaction;
    private ArrayList<TransactionData> data;
    private TransactionData transactionData;
    private OtpDeliveringResult otpDeliveringResult;
    private DeliveryInfo delivering;
    private InputPassword inputPassword;
    private InputHidden inputHidden;

    private BackupDeliveryMethods backupDeliveryMethods;
    private OutTransactionMethods outTransactionMethods;
    private InTransactionMethods inTransactionMethods;

    private ArrayList<BackupDeliveryMethod> backupDeliveryMethodsTab;
    private BackupDeliveryMethod backupDeliveryMethod;
    /**
     * Raised in startElement and lowered in endElement; they only steer shared child names, and
     * all other children are routed by name alone.
     */
    private Boolean inSpidLink = false;
    private Boolean inTransactionData = false;
    private Boolean inDelivering = false;
    private Boolean inInputPassword = false;
    private Boolean inInputHidden = false;
    private Boolean inBackupDeliveryMethodsTab = false;
    private Boolean inBackupDeliveryMethod = false;
    private Boolean inOutTransactionMethods = false;

    /**
     * Constructeur unique
     */
    public SecuringRequestResultParser() {
        super();
        Logger.log2.verbose("SecurityRequestInAppSecurisationParser cree (constructeur)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument() throws SAXException {
        // Each parse starts from a new holder, which is filled as elements close.
        setWebServiceResponse(new SecuringRequestResultHolder());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String nsUri, String lName, String qName, Attributes attr)
            throws SAXException {
        try {
            Logger.log2.verbose("startElement() : " + lName);
            reset();

            // Names are compared ignoring case, so "Transaction" and "transaction" both open a
            // Transaction2.
            if (lName.equalsIgnoreCase(kName_securingRequestResult)) {
                securingRequestResult = new SecuringRequestResult();
                getWebServiceResponse().setObjects(securingRequestResult);
            }  else  if (lName.equalsIgnoreCase(kName_spidLink)) {
                // The link starts empty; url, method and type are filled in as its children close.
                spidLink = new Link(null, null);
                inSpidLink = true;
            } else  if (lName.equalsIgnoreCase(kName_Transaction)) {
                transaction = new Transaction2();
            } else  if (lName.equalsIgnoreCase(kName_data)) {
                // New list per data tag; each closing transactionData appends to it, and the
                // closing data tag hands this same list to the transaction.
                data = new ArrayList<>();
            } else  if (lName.equalsIgnoreCase(kName_transactionData)) {
                transactionData = new TransactionData();
                inTransactionData = true;
            } else  if (lName.equalsIgnoreCase(kName_otpDeliveringResult)) {
                otpDeliveringResult = new OtpDeliveringResult();
            } else  if (lName.equalsIgnoreCase(kName_delivering)) {
                delivering = new DeliveryInfo();
                inDelivering = true;
            } else  if (lName.equalsIgnoreCase(kName_inputPassword)) {
                inputPassword = new InputPassword();
                inInputPassword = true;
            } else  if (lName.equalsIgnoreCase(kName_inputHidden)) {
                inputHidden = new InputHidden();
                inInputHidden = true;
            }else  if (lName.equalsIgnoreCase(kName_backupDeliveryMethods)) {
                backupDeliveryMethods = new BackupDeliveryMethods();
            }else  if (lName.equalsIgnoreCase(kName_inTransactionMethods)) {
                inTransactionMethods = new InTransactionMethods();
            }else  if (lName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)) {
                // While inBackupDeliveryMethodsTab is set, closing backupDeliveryMethod tags
                // append to this list.
                backupDeliveryMethodsTab= new ArrayList<>();
                inBackupDeliveryMethodsTab = true;
            } else  if (lName.equalsIgnoreCase(kName_backupDeliveryMethod)) {
                // This one field serves both methods inside backupDeliveryMethodsTab and the
                // single method inside outTransactionMethods; the parent that gets it is chosen
                // when the tag closes.
                backupDeliveryMethod = new BackupDeliveryMethod();
                inBackupDeliveryMethod = true;
            } else  if (lName.equalsIgnoreCase(kName_outTransactionMethods)) {
                outTransactionMethods = new OutTransactionMethods();
                inOutTransactionMethods = true;
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so one bad opening tag does not stop the parse.
            Logger.log2.error("Error during parsing (startElement) : \n" + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String nsUri, String lName, String qName) throws SAXException {
        try {
            Logger.log2.verbose("endElement() : " + lName + " buffer : " + getBuffer());
            // Example: text "0" gives return code 0; "OK" raises NumberFormatException, which
            // becomes a SAXException rethrown below and stops the parse.
            if (lName.equals(kName_ReturnCode)) {
                try {
                    returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException e) {
                    Logger.log2.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (lName.equals(kName_ReturnMessage)) {
                returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(returnMessage);

            }else if (lName.equalsIgnoreCase(kName_showTransactionConfirmation)) {
                // Only text equal to "true" ignoring case gives true: "TRUE" is true, while "1",
                // empty text or null give false.
                securingRequestResult.setShowTransactionConfirmation(("true".equalsIgnoreCase(getBuffer())) ? true
                        : false);
            }else if (lName.equalsIgnoreCase(kName_spidLink)) {
                securingRequestResult.setSpidLink(spidLink);
                inSpidLink = false;
            }else if (lName.equalsIgnoreCase(kName_url)) {
                // url and type carry no flag check, so any url or type tag closing anywhere in the
                // document is written to spidLink.
                spidLink.setUrl(getBuffer());
            }else if (lName.equalsIgnoreCase(kName_method) && (inSpidLink)) {
                // HttpMethod.valueOf throws for null or unknown text; the generic catch logs it
                // and the method stays unset.
                spidLink.setMethod(HttpMethod.valueOf(getBuffer()));
            }else if (lName.equalsIgnoreCase(kName_type)) {
                spidLink.setType(LinkType.valueOf(getBuffer()));
            } else if (lName.equalsIgnoreCase(kName_Transaction)) {
                securingRequestResult.setTransaction(transaction);
            } else if (lName.equalsIgnoreCase(kName_transactionId) && !inDelivering) {
                transaction.setTransactionId(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_validationTransactionId)) {
                transaction.setValidationTransactionId(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_transactionType)) {
                transaction.setTransactionType(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_transactionLabel)) {
                transaction.setTransactionLabel(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_data)) {
                transaction.setData(data);
            } else if (lName.equalsIgnoreCase(kName_transactionData)) {
                // Appends to the list opened by the enclosing data tag.
                data.add(transactionData);
                inTransactionData = false;
            } else if (lName.equalsIgnoreCase(kName_code)) {
                // code and description carry no flag, so they always go to the current
                // transactionData.
                transactionData.setCode(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_value) && (inTransactionData)) {
                transactionData.setValue(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_description)) {
                transactionData.setDescription(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_otpDeliveringResult)) {
                // Attached when its tag closes, carrying everything set on it by then.
                securingRequestResult.setOtpDeliveringResult(otpDeliveringResult);
            } else if (lName.equalsIgnoreCase(kName_delivering)) {
                otpDeliveringResult.setDelivering(delivering);
                inDelivering = false;
            } else if (lName.equalsIgnoreCase(kName_method) && (inDelivering)) {
                try {
                    // The null check avoids valueOf(null); an unknown name throws
                    // IllegalArgumentException, which is logged and leaves the method unset.
                    if (getBuffer() != null) {
                        delivering.setMethod(DeliveryMethod.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    Logger.log2.error("Erreur de parsing Delivering.Method");
                    Logger.log2.info(e);
                }
            } else if (lName.equalsIgnoreCase(kName_desc) && (inDelivering)) {
                delivering.setDesc(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_status)&& (inDelivering)) {
                try {
                    if (getBuffer() != null) {
                        delivering.setStatus(DeliveryStatus.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    Logger.log2.error("Erreur de parsing Delivering.setStatus");
                    Logger.log2.info(e);
                }
            } else if (lName.equalsIgnoreCase(kName_transactionId)) {
                // Reached only while inDelivering is true, because the earlier transactionId
                // branch takes every other case.
                delivering.setTransactionId(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_isNotificationOptional)) {
                // Same true/false rule as showTransactionConfirmation.
                delivering.setIsNotificationOptional(("true".equalsIgnoreCase(getBuffer())) ? true
                        : false);
            } else if (lName.equalsIgnoreCase(kName_isNotificationSent)) {
                delivering.setIsNotificationSent(("true".equalsIgnoreCase(getBuffer())) ? true
                        : false);
            } else if (lName.equalsIgnoreCase(kName_waitForNotificationMaxTime)) {
                try {
                    if (getBuffer() != null) {
                        // Example: "30" sets 30; "30s" throws NumberFormatException, which is
                        // logged and leaves the value unset.
                        delivering.setWaitForNotificationMaxTime(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    Logger.log2.error("Erreur de parsing int");
                    Logger.log2.info(e);
                }
            } else if (lName.equalsIgnoreCase(kName_inputPassword)) {
                // Attaches the finished password input to the current delivering and lowers the
                // flag, so later key tags go elsewhere.
                delivering.setInputPassword(inputPassword);
                inInputPassword = false;
            } else if (lName.equalsIgnoreCase(kName_key) && (inInputPassword)) {
                // key goes here while inInputPassword is set, otherwise to inputHidden while
                // inInputHidden is set; a key outside both is ignored.
                inputPassword.setKey(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_label)) {
                // label, format and maxLength carry no flag, so they always write to the current
                // inputPassword.
                inputPassword.setLabel(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_format)) {
                // InputFormat.valueOf throws for null or unknown text; the generic catch logs it
                // and parsing goes on.
                inputPassword.setFormat(InputFormat.valueOf(getBuffer()));
            } else if (lName.equalsIgnoreCase(kName_maxLength)) {
                try {
                    if (getBuffer() != null) {
                        inputPassword.setMaxLength(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    Logger.log2.error("Erreur de parsing int");
                    Logger.log2.info(e);
                }
            } else if (lName.equalsIgnoreCase(kName_inputHidden)) {
                delivering.setInputHidden(inputHidden);
                inInputHidden = false;
            } else if (lName.equalsIgnoreCase(kName_transactionNonce)) {
                transaction.setTransactionNonce(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_key) && (inInputHidden)) {
                inputHidden.setKey(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_value) && (inInputHidden)) {
                inputHidden.setValue(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_backupDeliveryMethods)) {
                otpDeliveringResult.setBackupDeliveryMethods(backupDeliveryMethods);
            } else if (lName.equalsIgnoreCase(kName_backupDeliveryTitle)) {
                backupDeliveryMethods.setBackupDeliveryTitle(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_inTransactionMethods)) {
                backupDeliveryMethods.setInTransactionMethods(inTransactionMethods);
            } else if (lName.equalsIgnoreCase(kName_inTransactionMethodsTitle)) {
                inTransactionMethods.setInTransactionMethodsTitle(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_backupInputHiddenKey)) {
                inTransactionMethods.setBackupInputHiddenKey(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)) {
                // Hands the filled list to inTransactionMethods and lowers the flag.
                inTransactionMethods.setBackupDeliveryMethodsTab(backupDeliveryMethodsTab);
                inBackupDeliveryMethodsTab = false;
            } else if (lName.equalsIgnoreCase(kName_backupDeliveryMethod) && (inBackupDeliveryMethodsTab)) {
                // Inside backupDeliveryMethodsTab each finished method is appended; outside it,
                // the closing tag falls through to the outTransactionMethods branch.
                backupDeliveryMethodsTab.add(backupDeliveryMethod);
                inBackupDeliveryMethod = false;
            } else if (lName.equalsIgnoreCase(kName_method) && (inBackupDeliveryMethod)) {
                try {
                    if (getBuffer() != null) {
                        backupDeliveryMethod.setMethod(DeliveryMethod.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    Logger.log2.error("Erreur de parsing Delivering.Method");
                    Logger.log2.info(e);
                }
            } else if (lName.equalsIgnoreCase(kName_desc) && (inBackupDeliveryMethod)) {
                // desc meets the delivering branch first, so it reaches a backup method only while
                // inDelivering is false.
                backupDeliveryMethod.setDesc(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_obfuscatedCoordinate) && (inBackupDeliveryMethod)) {
                backupDeliveryMethod.setObfuscatedCoordinate(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_backupInputHiddenValue) && (inBackupDeliveryMethod)) {
                backupDeliveryMethod.setBackupInputHiddenValue(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_outTransactionMethods)) {
                backupDeliveryMethods.setOutTransactionMethods(outTransactionMethods);
                inOutTransactionMethods = false;
            } else if (lName.equalsIgnoreCase(kName_backupDeliveryMethod) && (inOutTransactionMethods)) {
                // Outside a tab, a backupDeliveryMethod closing inside outTransactionMethods
                // becomes its single method.
                outTransactionMethods.setBackupDeliveryMethod(backupDeliveryMethod);
                inBackupDeliveryMethod = false;
            } else if (lName.equalsIgnoreCase(kName_serverPublicKey) ) {
                // The key and its hash are stored as the raw buffered text on otpDeliveringResult.
                otpDeliveringResult.setServerPublicKey(getBuffer());
            } else if (lName.equalsIgnoreCase(kName_serverPublicKeyHash) ) {
                otpDeliveringResult.setServerPublicKeyHash(getBuffer());
            }
        } catch (SAXException e) {
            // The return-code SAXException is passed on so the parse stops; any other exception,
            // such as a missing current object or an unknown enum name, is logged and the
            // remaining elements are still processed.
            throw e;
        } catch (Exception e) {
            Logger.log2.error("Error during parsing (endElement) :");
            Logger.log2.info(e);
        }
    }

}

/*
 * Builds a ParseResult from an XML OTP-delivery response delivered as SAX events: a return code, a
 * return message and an OtpDeliveringResult object tree. startDocument installs an empty
 * ParseResult. startElement creates a fresh model object when a known container tag opens and
 * raises its context flag. endElement stores the buffered text of leaf tags in the current object
 * and, when a container closes, attaches that object to its parent. The objects under construction
 * and the flags are fields shared by both callbacks, so a parent's start tag must come before its
 * children's end tags, and errors are logged and skipped except a return code that is not an
 * integer, which aborts the parse.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class OtpDeliveringParser extends XmlResponseHandler<ParseResult>
{

    /**
     * endElement matches the return code and message tags case-sensitively; every other tag name
     * here is compared ignoring case.
     */
    private static String kName_ReturnCode = "code_retour";
    private static String kName_ReturnMessage = "msg_retour";

    private static String kName_otpDeliveringResult = "otpDeliveringResult";

    /**
     * The names method, desc and key appear under several parents; the in* flags below decide
     * which object receives their text.
     */
    private static String kName_delivering = "delivering";
    private static String kName_method = "method";
    private static String kName_desc = "desc";

    private static String kName_status = "status";
    private static String kName_inputPassword = "inputPassword";
    private static String kName_key = "key";
    private static String kName_label = "label";
    private static String kName_format = "format";
    private static String kName_maxLength = "maxLength";
    private static String kName_inputHidden = "inputHidden";
    private static String kName_value = "value";
    private static String kName_backupDeliveryMethods = "backupDeliveryMethods";
    private static String kName_backupDeliveryTitle = "backupDeliveryTitle";
    private static String kName_inTransactionMethods = "inTransactionMethods";
    private static String kName_inTransactionMethodsTitle = "inTransactionMethodsTitle";
    private static String kName_backupInputHiddenKey = "backupInputHiddenKey";
    private static String kName_backupDeliveryMethodsTab = "backupDeliveryMethodsTab";
    private static String kName_backupDeliveryMethod = "backupDeliveryMethod";
    private static String kName_obfuscatedCoordinate = "obfuscatedCoordinate";
    private static String kName_backupInputHiddenValue = "backupInputHiddenValue";
    private static String kName_outTransactionMethods = "outTransactionMethods";
    private static String kName_serverPublicKey = "serverPublicKey";
    private static String kName_serverPublicKeyHash = "serverPublicKeyHash";

    /**
     * Root of the parsed tree, created at the otpDeliveringResult start tag and also stored in the
     * ParseResult; being public, it can be read directly once parsing ends.
     */
    public OtpDeliveringResult otpDeliveringResult;
    /**
     * Objects under construction: each is replaced when its start tag opens and handed to its
     * parent when its end tag closes, so only the latest element of each name is held here.
     */
    private DeliveryInfo delivering;
    private InputPassword inputPassword;
    private InputHidden inputHidden;
    private BackupDeliveryMethods backupDeliveryMethods;
    private InTransactionMethods inTransactionMethods;
    /**
     * Collects each backupDeliveryMethod closed while inBackupDeliveryMethodsTab is true; a new
     * list is started at each backupDeliveryMethodsTab start tag.
     */
    private ArrayList<BackupDeliveryMethod> backupDeliveryMethodsTab;
    private BackupDeliveryMethod backupDeliveryMethod;
    private OutTransactionMethods outTransactionMethods;

    /**
     * Context flags, set at their element's start tag and cleared at its end tag; endElement tests
     * them to route child tags whose names repeat. startDocument does not reset them, so they keep
     * their last values from one document to the next.
     */
    private Boolean inDelivering = Boolean.FALSE;
    private Boolean inInputPassword = Boolean.FALSE;
    private Boolean inInputHidden = Boolean.FALSE;
    private Boolean inBackupDeliveryMethodsTab = Boolean.FALSE;
    private Boolean inBackupDeliveryMethod = Boolean.FALSE;
    private Boolean inOutTransactionMethods = Boolean.FALSE;

    /**
     * Constructeur
     */
    public OtpDeliveringParser()
    {
        super();


        ViewUtils.logger.verbose("SecurityDeliverEnrolmentCodeParser cree (constructeur)");

    }

  @Override
  public void startDocument() throws SAXException
  {
    // A fresh ParseResult is installed for each document so the other callbacks can read it
    // through getWebServiceResponse() before any tag is seen.
    ParseResult default_parse_result = new ParseResult();
    setWebServiceResponse(default_parse_result);
  }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {

        try
        {
            ViewUtils.logger.verbose("startElement() : " + localName);
            // Runs at every start tag before the name is tested, so unrecognised tags reach it
            // too.
            reset();
            // The root is registered with the ParseResult as soon as its tag opens, so children
            // filled in later are reachable through it even if a later error stops the parse.
            if (localName.equalsIgnoreCase(kName_otpDeliveringResult)) {
              otpDeliveringResult = new OtpDeliveringResult();
              ParseResult parse_result = this.getWebServiceResponse();
              parse_result.setObjects(otpDeliveringResult);
            }
            else if (localName.equalsIgnoreCase(kName_delivering)) {
                delivering = new DeliveryInfo();
                inDelivering = Boolean.TRUE;
            }
            else if (localName.equalsIgnoreCase(kName_inputPassword)) {
                inputPassword = new InputPassword();
                inInputPassword = Boolean.TRUE;
            }
            else if (localName.equalsIgnoreCase(kName_inputHidden)) {
                inputHidden = new InputHidden();
                inInputHidden = Boolean.TRUE;
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethods)) {
                backupDeliveryMethods = new BackupDeliveryMethods();
            }
            else if (localName.equalsIgnoreCase(kName_inTransactionMethods)) {
                inTransactionMethods = new InTransactionMethods();
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)) {
                // Each backupDeliveryMethodsTab start tag discards any earlier list; the list
                // reaches inTransactionMethods only at the matching end tag.
                backupDeliveryMethodsTab = new ArrayList<BackupDeliveryMethod>();
                inBackupDeliveryMethodsTab = Boolean.TRUE;
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethod)) {
                // inBackupDeliveryMethod is raised whatever the parent, so method and desc tags
                // inside an outTransactionMethods entry also go to this object.
                backupDeliveryMethod = new BackupDeliveryMethod();
                inBackupDeliveryMethod = Boolean.TRUE;
            }
            else if (localName.equalsIgnoreCase(kName_outTransactionMethods)) {
                outTransactionMethods = new OutTransactionMethods();
                inOutTransactionMethods = Boolean.TRUE;
            }

        } catch (Exception e)
        {
            // Failures here are logged but not rethrown, so parsing continues with the objects
            // that already existed.
            ViewUtils.logger.error("Error during parsing (startElement) : \n" + e);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        try
        {
            ViewUtils.logger.verbose("endElement() : " + localName + " buffer : " + getBuffer() );
            // Every error inside this method but a bad return code is caught by the outer catch and logged, so one bad
            // element does not stop the parse. Fields it would have set keep their earlier value.
            if (localName.equals(kName_ReturnCode))
            {
                // Example: buffer "0" sets return code 0; buffer "OK", or a null buffer, makes
                // Integer.parseInt throw NumberFormatException, which is turned into a
                // SAXException.
                try
                {
                    // Stored both in the inherited returnCode field and in the ParseResult.
                    returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException e)
                {
                    ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                    // The outer catch below passes this SAXException on, so parsing stops.
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }

            }
            else if (localName.equals(kName_ReturnMessage))
            {
                // Any text, null included, is accepted as the message.
                returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(returnMessage);
            }
            else if (localName.equalsIgnoreCase(kName_delivering)){
                // Needs otpDeliveringResult to exist; if no root start tag came first, the
                // NullPointerException is logged by the outer catch and the delivery info is not
                // attached.
                otpDeliveringResult.setDelivering(delivering);
                inDelivering = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_method) && inDelivering){
                try {
                    // Enum.valueOf is case-sensitive and needs the exact constant name; an unknown
                    // name throws IllegalArgumentException, logged here, and the method stays
                    // unset.
                    if (getBuffer() != null)
                        delivering.setMethod(DeliveryInfo.DeliveryMethod.valueOf(getBuffer()));
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing Delivering.Method");
                    ViewUtils.logger.info(e);
                }
            }
            else if (localName.equalsIgnoreCase(kName_desc) && inDelivering){
                // The first branch whose name and flag both match wins, so if inDelivering and
                // inBackupDeliveryMethod were both true, desc would go to delivering.
                delivering.setDesc(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_status) && inDelivering){
                try {
                    if (getBuffer() != null)
                        delivering.setStatus(DeliveryInfo.DeliveryStatus.valueOf(getBuffer()));
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing Delivering.setStatus");
                    ViewUtils.logger.info(e);
                }
            }
            else if (localName.equalsIgnoreCase(kName_inputPassword)){
                // Attaches the password spec to delivering, so a delivering element must have
                // opened earlier in the same document.
                delivering.setInputPassword(inputPassword);
                inInputPassword = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_key) && inInputPassword){
                // key is routed by inInputPassword first, then by inInputHidden in a later branch.
                inputPassword.setKey(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_label)){
                // label, format and maxLength test no flag, so such a tag anywhere sets the
                // current inputPassword; with no inputPassword opened yet, the
                // NullPointerException is logged by the outer catch.
                inputPassword.setLabel(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_format)){
                // No null check or local catch here: an unknown or missing format reaches the
                // outer catch and leaves the format unset.
                inputPassword.setFormat(InputPassword.InputFormat.valueOf(getBuffer()));
            }
            else if (localName.equalsIgnoreCase(kName_maxLength)){
                try {
                    // Example: "8" sets 8; "8a" or "" throws NumberFormatException, logged here,
                    // and the maximum length stays unset.
                    if (getBuffer() != null)
                        inputPassword.setMaxLength(Integer.valueOf(getBuffer()));
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }
            }
            else if (localName.equalsIgnoreCase(kName_inputHidden)){
                // Same pattern as inputPassword: the hidden input is attached to delivering and
                // its flag lowered.
                delivering.setInputHidden(inputHidden);
                inInputHidden = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_key) && inInputHidden){
                inputHidden.setKey(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_value)){
                // value tests no flag and always targets the current inputHidden.
                inputHidden.setValue(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethods)){
                // backupDeliveryTitle, inTransactionMethods and outTransactionMethods all write
                // into this object, so backupDeliveryMethods must open before them.
                otpDeliveringResult.setBackupDeliveryMethods(backupDeliveryMethods);
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryTitle)){
                backupDeliveryMethods.setBackupDeliveryTitle(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_inTransactionMethods)){
                backupDeliveryMethods.setInTransactionMethods(inTransactionMethods);
            }
            else if (localName.equalsIgnoreCase(kName_inTransactionMethodsTitle)){
                inTransactionMethods.setInTransactionMethodsTitle(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_backupInputHiddenKey)){
                inTransactionMethods.setBackupInputHiddenKey(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)){
                // Attaches the list of backupDeliveryMethod entries closed since the tab opened.
                inTransactionMethods.setBackupDeliveryMethodsTab(backupDeliveryMethodsTab);
                inBackupDeliveryMethodsTab = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethod) && inBackupDeliveryMethodsTab){
                // Tested before the outTransactionMethods branch, so while both
                // inBackupDeliveryMethodsTab and inOutTransactionMethods are true, a closing entry
                // goes into the list.
                backupDeliveryMethodsTab.add(backupDeliveryMethod);
                inBackupDeliveryMethod  = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_method) && inBackupDeliveryMethod){
                // Same enum rules as the delivering method branch; reached only when inDelivering
                // is false, since that branch is tested first.
                try {
                    if (getBuffer() != null)
                    backupDeliveryMethod.setMethod(DeliveryInfo.DeliveryMethod.valueOf(getBuffer()));
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing Delivering.Method");
                    ViewUtils.logger.info(e);
                }
            }
            else if (localName.equalsIgnoreCase(kName_desc) && inBackupDeliveryMethod){
                backupDeliveryMethod.setDesc(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_obfuscatedCoordinate) && inBackupDeliveryMethod){
                backupDeliveryMethod.setObfuscatedCoordinate(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_backupInputHiddenValue) && inBackupDeliveryMethod){
                backupDeliveryMethod.setBackupInputHiddenValue(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_outTransactionMethods)){
                // Needs backupDeliveryMethods to have opened; the out-of-transaction object is
                // attached whether or not it received an entry.
                backupDeliveryMethods.setOutTransactionMethods(outTransactionMethods);
                inOutTransactionMethods = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_backupDeliveryMethod) && inOutTransactionMethods){
                // Reached only when no tab is open, as the tab branch above is tested first; the
                // entry is handed over as a single object, not added to a list.
                outTransactionMethods.setBackupDeliveryMethod(backupDeliveryMethod);
                inBackupDeliveryMethod = Boolean.FALSE;
            }
            else if (localName.equalsIgnoreCase(kName_serverPublicKey)){
                // The server key and its hash test no flag, so they are read at any depth.
                otpDeliveringResult.setServerPublicKey(getBuffer());
            }
            else if (localName.equalsIgnoreCase(kName_serverPublicKeyHash)){
                otpDeliveringResult.setServerPublicKeyHash(getBuffer());
            }

        } catch (SAXException e)
        {
            throw e;
        } catch (Exception e)
        {
            // The error is logged and endElement returns normally, so the SAX parser moves on to
            // the next event.
            ViewUtils.logger.error("Error during parsing (endElement) :");
            ViewUtils.logger.info(e);
        }
    }
}

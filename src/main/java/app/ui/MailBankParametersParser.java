/*
 * Turns a mail bank-parameters XML reply into a MailBankParametersHolder, one SAX event at a time.
 * startDocument creates the holder. Opening tags create the container or item object that is about
 * to be filled. Closing tags copy leaf text into the current object, or attach a finished object
 * to its parent. Leaf names such as label and groupid are shared between sections, so the in*
 * flags record which section is open and choose where the text goes.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler filling a MailBankParametersHolder. Each opening tag clears the text buffer, so a
 * closing tag reads only its own leaf text. Most names match case-insensitively; code_retour and
 * msg_retour match exactly at their closing tags.
 */
public class MailBankParametersParser extends XmlResponseHandler<MailBankParametersHolder> {
    private static String kName_AttachmentParameters = "AttachmentParameters";
    private static String kName_Group = "group";
    private static String kName_Recipient = "Recipient";
    private static String kName_ReturnCode = "code_retour";
    private static String kName_ReturnMessage = "msg_retour";
    private static String kName_Subject = "subject";
    private static String kName_agencyCode = "agency_code";
    private static String kName_attachmentEnabled = "AttachmentEnabled";
    private static String kName_attachmentFormatCheckingEnabled = "attachmentFormatCheckingEnabled";
    private static String kName_availableRecipientsList = "AvailableRecipientsList";
    private static String kName_checkAttachment = "CheckAttachment";
    private static String kName_checkAttachmentCount = "CheckAttachmentCount";
    private static String kName_checkGlobalAttachmentSize = "CheckGlobalAttachmentSize";
    private static String kName_checkPerFileAttachmentSize = "CheckPerFileAttachmentSize";
    private static String kName_customerGtcUrl = "customer_gtc_url";
    private static String kName_destToSubj = "dest_to_subj";
    private static String kName_displayUsageRestrictions = "DisplayUsageRestrictions";
    private static String kName_extensions = "Extensions";
    private static String kName_familyName = "family_name";
    private static String kName_firstName = "first_name";
    private static String kName_formatedMailSubjectsList = "FormatedSubjectMailsList";
    private static String kName_groupId = "groupid";
    private static String kName_groupList = "groupList";
    private static String kName_label = "label";
    private static String kName_maxAttachmentCount = "MaxAttachmentCount";
    private static String kName_maxAttachmentSize = "MaxAttachmentSize";
    private static String kName_maxGlobalAttachmentSize = "MaxGlobalAttachmentSize";
    private static String kName_recipientId = "recipient_id";
    private static String kName_status = "status";
    private static String kName_userHasSubscribed = "customer_has_subscribed";
    private static String kName_value = "value";
    /**
     * Objects under construction. Each holds only the most recent item of its kind: an opening tag
     * replaces it, and the matching closing tag hands it to its parent list or to bankParameters.
     */
    private AttachmentParameters attachmentParameters;
    private ArrayList<MailRecipient> availableRecipientsList;
    /**
     * Section flags set by opening tags and, except for inAttachmentParameters, cleared by closing
     * tags. endElement tests them so that a shared leaf name reaches the object of the section
     * that is open.
     */
    private Boolean inAttachmentParameters = false;
    private Boolean inGroup = false;
    private Boolean inRecipient = false;
    private Boolean inSubject = false;
    private ArrayList<MailSubject> formatedMailSubjectsList;
    private MailGroup group;
    private ArrayList<MailGroup> groupList;
    /**
     * Null until a code_retour opening tag creates it and makes it the response's object. All
     * list, flag and URL setters go through it.
     */
    public MailBankParameters bankParameters;
    private MailRecipient recipient;
    private MailSubject subject;

    public MailBankParametersParser() {
        AppLog.logger.verbose("MailGetBankParametersParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        // A new holder is made for each document, so values from an earlier parse are not carried
        // into this response.
        setWebServiceResponse(new MailBankParametersHolder());
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        try {
            reset();
            // Creating bankParameters here means code_retour must open before any element whose
            // closing tag writes to bankParameters. An element closed earlier throws a
            // NullPointerException, which endElement catches and logs, and that value is dropped.
            if (localName.equalsIgnoreCase(kName_ReturnCode)) {
                this.bankParameters = new MailBankParameters();
                getWebServiceResponse().setObjects(this.bankParameters);
            } else if (localName.equalsIgnoreCase(kName_availableRecipientsList)) {
                // Container lists start empty at their opening tag. Item closing tags append to
                // them, so an item that appears before its list has been opened fails in the same
                // logged way.
                this.availableRecipientsList = new ArrayList<>();
            } else if (localName.equalsIgnoreCase(kName_Recipient)) {
                this.recipient = new MailRecipient();
                this.inRecipient = true;
            } else if (localName.equalsIgnoreCase(kName_formatedMailSubjectsList)) {
                this.formatedMailSubjectsList = new ArrayList<>();
            } else if (localName.equalsIgnoreCase(kName_Subject)) {
                this.subject = new MailSubject();
                this.inSubject = true;
            } else if (localName.equalsIgnoreCase(kName_groupList)) {
                this.groupList = new ArrayList<>();
            } else if (localName.equalsIgnoreCase(kName_Group)) {
                this.group = new MailGroup();
                this.inGroup = true;
            } else if (localName.equalsIgnoreCase(kName_AttachmentParameters)) {
                this.attachmentParameters = new AttachmentParameters();
                this.inAttachmentParameters = true;
            }
        } catch (Exception e) {
            // Exceptions here are only logged and never rethrown, so parsing goes on to the next
            // event.
            AppLog.logger.error("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // The SAXException thrown for a bad return code is passed on by the outer catch, so that
        // error is logged and parsing stops.
        try {
            // This match is exact, unlike most names. The text is parsed as an int, so "0" gives
            // 0, while "OK", an empty buffer or null throws NumberFormatException, which becomes a
            // SAXException.
            if (localName.equals(kName_ReturnCode)) {
                try {
                    int code = Integer.parseInt(getBuffer());
                    this.returnCode = code;
                    getWebServiceResponse().setReturnCode(code);
                } catch (NumberFormatException e) {
                    AppLog.logger.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (localName.equals(kName_ReturnMessage)) {
                // The message is kept on the handler and on the response, in the same way as the
                // return code.
                String buffer = getBuffer();
                this.returnMessage = buffer;
                getWebServiceResponse().setReturnMessage(buffer);
            } else if (localName.equalsIgnoreCase(kName_availableRecipientsList)) {
                this.bankParameters.setAvailableRecipientsList(this.availableRecipientsList);
            } else if (localName.equalsIgnoreCase(kName_Recipient)) {
                // The recipient is appended only at its closing tag, after all its leaf fields
                // have been set on it.
                this.availableRecipientsList.add(this.recipient);
                this.inRecipient = false;
            } else if (localName.equalsIgnoreCase(kName_recipientId)) {
                try {
                    // If the text is not a valid integer, for example "12a", Integer.valueOf
                    // throws. The exception is logged and the recipient keeps whatever id it had
                    // before.
                    if (getBuffer() != null) {
                        this.recipient.setRecipientId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    AppLog.logger.error("Erreur de parsing int");
                    AppLog.logger.info(e);
                }
            } else if (localName.equalsIgnoreCase(kName_status)) {
                // Only the text "1" counts as true. "0", "true", an empty buffer and null all give
                // false, because the check is a string comparison.
                this.recipient.setAvailable("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_firstName)) {
                this.recipient.setFirstName(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_familyName)) {
                this.recipient.setFamilyName(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_agencyCode)) {
                this.recipient.setAgencyCode(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_label) && this.inRecipient.booleanValue()) {
                this.recipient.setLabel(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_destToSubj) && this.inRecipient.booleanValue()) {
                this.recipient.setSubjectId(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_formatedMailSubjectsList)) {
                this.bankParameters.setFormatedMailSubjectsList(this.formatedMailSubjectsList);
            } else if (localName.equalsIgnoreCase(kName_Subject)) {
                this.formatedMailSubjectsList.add(this.subject);
                this.inSubject = false;
            } else if (localName.equalsIgnoreCase(kName_label) && this.inSubject.booleanValue()) {
                this.subject.setLabel(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_value)) {
                this.subject.setValue(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_groupId) && this.inSubject.booleanValue()) {
                this.subject.setGroupId(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_groupList)) {
                this.bankParameters.setGroupList(this.groupList);
            } else if (localName.equalsIgnoreCase(kName_Group)) {
                this.groupList.add(this.group);
                this.inGroup = false;
            } else if (localName.equalsIgnoreCase(kName_label) && this.inGroup.booleanValue()) {
                this.group.setLabel(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_groupId) && this.inGroup.booleanValue()) {
                this.group.setGroupId(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_displayUsageRestrictions)) {
                this.bankParameters.setDisplayUsageRestrictions("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_userHasSubscribed)) {
                this.bankParameters.setUserHasSubscribed("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_customerGtcUrl)) {
                this.bankParameters.setCustomerGtcUrl(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_AttachmentParameters)) {
                this.bankParameters.setAttachmentParameters(this.attachmentParameters);
            } else if (localName.equalsIgnoreCase(kName_attachmentEnabled) && this.inAttachmentParameters.booleanValue()) {
                this.attachmentParameters.setAttachmentEnabled("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_attachmentFormatCheckingEnabled)) {
                this.attachmentParameters.setAttachmentFormatCheckingEnabled("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_extensions)) {
                this.attachmentParameters.setExtensions(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_checkAttachment)) {
                this.attachmentParameters.setCheckAttachment("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_checkGlobalAttachmentSize)) {
                this.attachmentParameters.setCheckGlobalAttachmentSize("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_checkPerFileAttachmentSize)) {
                this.attachmentParameters.setCheckPerFileAttachmentSize("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_checkAttachmentCount)) {
                this.attachmentParameters.setCheckAttachmentCount("1".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_maxGlobalAttachmentSize)) {
                // Same integer rule as recipient_id: "5120" sets 5120, while text that does not
                // parse is logged and leaves the limit unchanged.
                try {
                    if (getBuffer() != null) {
                        this.attachmentParameters.setMaxGlobalAttachmentSize(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    AppLog.logger.error("Erreur de parsing int");
                    AppLog.logger.info(e);
                }
            } else if (localName.equalsIgnoreCase(kName_maxAttachmentCount)) {
                try {
                    if (getBuffer() != null) {
                        this.attachmentParameters.setMaxAttachmentCount(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    AppLog.logger.error("Erreur de parsing int");
                    AppLog.logger.info(e);
                }
            } else if (localName.equalsIgnoreCase(kName_maxAttachmentSize)) {
                try {
                    if (getBuffer() != null) {
                        this.attachmentParameters.setMaxAttachmentSize(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    AppLog.logger.error("Erreur de parsing int");
                    AppLog.logger.info(e);
                }
            }
        } catch (SAXException e) {
            throw e;
        } catch (Exception e) {
            AppLog.logger.error("Error during parsing (endElement) :");
            AppLog.logger.info(e);
        }
    }
}

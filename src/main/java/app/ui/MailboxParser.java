/*
 * Turns a mailbox XML response into a FolderResponse that holds one FolderSummary as a SAX
 * handler. The summary is created and attached when the return-code element starts. Mail,
 * attachment-list and attachment objects are created at their start tags, and closing leaf
 * elements fill their fields. Closing container tags link each attachment into the list, the list
 * into the mail, and the mail into the summary. Most names are matched ignoring case, except the
 * return code and message on close. Only an unparsable return code aborts the parse; other bad
 * values are logged and skipped.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class MailboxParser extends XmlResponseHandler<FolderResponse> {

    /**
     * Created at the start of code_retour; the unread count and the mail are written into it. If
     * those elements arrive before code_retour, the resulting NullPointerException is caught and
     * logged.
     */
    private FolderSummary mailboxLastUnReadMail;
    private static String kName_ReturnCode = "code_retour";
    private static String kName_lastUnReadMail = "mail";
    private static String kName_ReturnMessage = "msg_retour";
    /**
     * The mail being filled. A new object is created at each mail start tag, so fields always go
     * to the most recently opened mail.
     */
    private Mail mail = null;
    private static String kName_objet = "objet";
    private static String kName_date = "date";
    private static String kName_message = "message";
    private static String kName_unreadMailCount = "unread_mail_count";
    private static String kName_mailId = "IdMail";
    private static String kName_sender = "emetteur";
    private static String kName_receiver = "destinataire";
    private static String kName_isSent = "envoye";
    private static String kName_isDeleted = "supprime";
    private static String kName_isArchived = "archive";
    private static String kName_isDraft = "brouillon";
    private static String kName_isRead = "Lu";
    private static String kName_familyName = "Nom";
    private static String kName_firstName = "Prenom";
    private static String kName_familyNameBankteller = "nomCDC";
    private static String kName_firstNameBankteller = "prenomCDC";
    private static String kName_emailBankteller = "emailCDC";
    private static String kName_idMailing = "IdMailing";
    private static String kName_nbAttachments = "nombrePJ";
    private static String kName_tiersId = "tiersId";
    private static String kName_emetteurId = "emetteurId";
    private static String kName_conversationId = "conversationId";
    private static String kName_attachmentsList = "Attachments";
    private static String kName_Attachment = "Attachment";
    private static String kName_filename = "filename";
    private static String kName_size = "size";
    private static String kName_guid = "guid";
    private static String kName_urlGnf = "urlGNF";
    private static String kName_contentType = "contentType";
    private static String kName_gnfsite = "gnfsite";
    private static String kName_isSentFromBankteller = "CDCversClient";
    /**
     * Created at each Attachments start and handed to the current mail when that element closes.
     */
    private ArrayList<Attachment> attachmentsList;
    private Attachment attachment;


    public MailboxParser() {
        ViewUtils.log.verbose("MailGetBankParametersParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        this.setWebServiceResponse(new FolderResponse());
    }

    @Override
    public void startElement(String uri, String localName, String qName, final Attributes attributes)
            throws SAXException {
        try {
            // Unlike AdvisorParser, reset() runs here before the element checks, for every start
            // tag.
            reset();
            // Matched ignoring case here but exactly in endElement. A second code_retour start
            // replaces the summary already attached to the response.
            if (localName.equalsIgnoreCase(kName_ReturnCode)) {
                mailboxLastUnReadMail = new FolderSummary();
                this.getWebServiceResponse()
                        .setObjects(mailboxLastUnReadMail);

            } else if (localName.equalsIgnoreCase(kName_lastUnReadMail)) {
                mail = new Mail();
            } else if (localName.equalsIgnoreCase(kName_attachmentsList)) {
                attachmentsList = new ArrayList<Attachment>();
            } else if (localName.equalsIgnoreCase(kName_Attachment)) {
                attachment = new Attachment();

            }
        } catch (final Exception e) {
            ViewUtils.log.error("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        try {
            if (localName.equals(kName_ReturnCode)) {
                try {
                    // Null or non-numeric text throws NumberFormatException, which becomes a
                    // SAXException and ends the parse through the rethrow below.
                    returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException e) {
                    ViewUtils.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (localName.equals(kName_ReturnMessage)) {

                returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(returnMessage);

            } else if (localName.equalsIgnoreCase(kName_unreadMailCount)) {

                try {
                    if (getBuffer() != null) {
                        // For example, "4" sets a count of 4. Non-numeric text is logged and the
                        // count is left as it was.
                        mailboxLastUnReadMail.setUnreadMailCount(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (localName.equalsIgnoreCase(kName_lastUnReadMail)) {
                // Linked only at the close, after all of its fields are set. If the response has
                // several mail elements, the last one closed wins.
                mailboxLastUnReadMail.setLastUnReadMail(mail);


            } else if (localName.equalsIgnoreCase(kName_mailId)) {
                try {
                    if (getBuffer() != null) {
                        mail.setId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(ef);

                }
            } else if (localName.equalsIgnoreCase(kName_objet)) {
                mail.setSubject(getBuffer());


            } else if (localName.equalsIgnoreCase(kName_date)) {
                // A missing date is skipped. Whatever DateValue.parse throws is caught by the
                // outer handler and logged.
                if (getBuffer() != null) {
                    mail.setDate(DateValue.parse(getBuffer()));
                }
            } else if (localName.equalsIgnoreCase(kName_message)) {
                mail.setMessage(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_sender)) {
                mail.setSender(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_receiver)) {
                mail.setRecipient(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_isSent)) {
                // These flags are true only for the text "1"; "0", "true", empty or missing text
                // all give false.
                mail.setIsSent("1".equalsIgnoreCase(
                        getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_isDeleted)) {
                mail.setIsDeleted("1".equalsIgnoreCase(
                        getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_isArchived)) {
                mail.setIsArchived("1".equalsIgnoreCase(
                        getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_isDraft)) {
                mail.setIsDraft("1".equalsIgnoreCase(
                        getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_isSentFromBankteller)) {
                mail.setIsSentFromBankteller("1".equalsIgnoreCase(
                        getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_isRead)) {
                // Inverted: a Lu value of "1" marks the mail as read. Any other text, including
                // none, marks it unread.
                mail.setUnRead(!"1".equalsIgnoreCase(
                        getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_familyName)) {
                mail.setFamilyName(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_firstName)) {
                mail.setFirstName(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_familyNameBankteller)) {
                mail.setFamilyNameBankteller(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_firstNameBankteller)) {
                mail.setFirstNameBankteller(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_emailBankteller)) {
                mail.setEmailBankteller(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_idMailing)) {
                try {
                    if (getBuffer() != null) {
                        mail.setIdMailing(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(ef);

                }
            } else if (localName.equalsIgnoreCase(kName_nbAttachments)) {
                try {
                    if (getBuffer() != null) {
                        mail.setNbAttachments(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(ef);

                }
            } else if (localName.equalsIgnoreCase(kName_tiersId)) {
                try {
                    if (getBuffer() != null) {
                        // The third-party id is kept as text, with no number conversion, unlike
                        // the other ids.
                        mail.setTiersId(getBuffer());
                    }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(ef);

                }
            } else if (localName.equalsIgnoreCase(kName_emetteurId)) {
                try {
                    if (getBuffer() != null) {
                        mail.setSenderId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(ef);

                }
            } else if (localName.equalsIgnoreCase(kName_conversationId)) {
                try {
                    if (getBuffer() != null) {
                        mail.setConversationId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(ef);
                }

            } else if (localName.equalsIgnoreCase(kName_attachmentsList)) {
                // The list is set on the mail when the Attachments element closes. Each Attachment
                // has already been added at its own close, so the mail receives the complete list.
                mail.setAttachementsList(attachmentsList);
            } else if (localName.equalsIgnoreCase(kName_Attachment)) {
                // Added at its close, so filename, size and the other fields set by inner elements
                // are already on the object.
                attachmentsList.add(attachment);
            } else if (localName.equalsIgnoreCase(kName_filename)) {
                attachment.setFilename(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_size)) {
                try {
                    // For example, a size of "2.5" is stored as 2560.0. Non-numeric text is logged
                    // and the size stays unset.
                    if (getBuffer() != null) {
                    // multiply by 1024 to get the size in bytes
                    attachment.setSize(Double.parseDouble(getBuffer()) * 1024.0);
                }
                } catch (Exception ef) {
                    ViewUtils.log.error("Erreur de parsing long");
                    ViewUtils.log.info(ef);

                }
            } else if (localName.equalsIgnoreCase(kName_guid)) {
                attachment.setGuid(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_urlGnf)) {
                attachment.setUrlGnf(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_contentType)) {
                attachment.setContentType(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_gnfsite)) {
                attachment.setGnfsite(getBuffer());
            }


        } catch (final SAXException e) {
            // Lets the return-code failure escape instead of being swallowed as a logged error.
            throw e;
        } catch (final Exception e) {
            // Other failures, including a missing summary, mail or attachment, are logged and
            // parsing moves on.
            ViewUtils.log.error("Error during parsing (endElement) :");
            ViewUtils.log.info(e);
        }
    }

}

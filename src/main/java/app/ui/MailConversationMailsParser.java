/*
 * Builds a MailConversationMails result from a SAX stream. startElement creates the container, or
 * a fresh Mail, MailRecipient, attachment list or Attachment, as each of their tags opens.
 * endElement copies each closing tag's text from getBuffer() into the current object that tag
 * belongs to. Closing mail and Attachment tags append the current object to its list, and closing
 * Attachments hands that list to the current mail. The code_retour tag must open before any mail,
 * because that is where the mail list is created; tags met out of that order hit a null object,
 * and the failure is logged for that element only.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MailConversationMailsParser extends XmlResponseHandler2 {

    /**
     * startElement reacts to only five of these names (code_retour, mail, Recipient, Attachments,
     * Attachment); the rest are read only when their tag closes.
     */
    private static String kName_ReturnCode = "code_retour";
    private static String kName_ReturnMessage = "msg_retour";
    private static String kName_recoverykey = "recoverykey";
    private static String kName_hasMoreResults = "hasmoreresults";

    private static String kName_mailsList = "mailsList";
    private static String kName_mailId = "IdMail";
    private static String kName_objet = "objet";
    private static String kName_date = "date";
    private static String kName_message = "message";
    private static String kName_sender = "emetteur";
    private static String kName_senderId = "emetteurId";
    private static String kName_receiver = "destinataire";
    private static String kName_history = "history";
    private static String kName_conversationId = "conversationid";
    private static String kName_isArchived = "archive";
    private static String kName_isDeleted = "supprime";
    private static String kName_isSent = "envoye";
    private static String kName_isDraft = "brouillon";
    private static String kName_isSentFromBankteller = "CDCversClient";
    private static String kName_isRead = "Lu";
    private static String kName_familyName = "Nom";
    private static String kName_firstName = "Prenom";
    private static String kName_familyNameBankteller  = "nomCDC";
    private static String kName_firstNameBankteller = "prenomCDC";
    private static String kName_emailBankteller = "emailCDC";
    private static String kName_idMailing = "IdMailing";

    private static String kName_nbAttachments = "nombrePJ";
    private static String kName_tiersId = "tiersId";
    private static String kName_gnfsite = "gnfsite";

    private static String kName_attachementsList = "Attachments";
    private static String kName_Attachment = "Attachment";
    private static String kName_Mail = "mail";
    private static String kName_contentType = "contentType";
    private static String kName_urlGnf = "urlGNF";
    private static String kName_filename = "filename";
    private static String kName_guid = "guid";
    private static String kName_size = "size";

    private static String kName_Recipient = "Recipient";
    private static String kName_RecipientStatus = "status";
    private static String kName_RecipientLabel = "label";
    private static String kName_RecipientId = "recipient_id";


    /**
     * mail, attachment and recipient point at the most recently opened element of their kind, and
     * the two lists gather finished mails and attachments.
     */
    private ArrayList<Mail> mailsList;
    private Mail mail;
    private ArrayList<Attachment> attachementsList;
    private Attachment attachment;
    /**
     * Public, so callers can read the last Recipient parsed; a new object replaces it each time a
     * Recipient tag opens.
     */
    public MailRecipient recipient;

    /**
     * Holds the name of the last tracked element opened. Only the label branch reads it, so a
     * label counts as a recipient label only when Recipient was the latest of those to open;
     * before any of them it is empty and labels are ignored.
     */
    private String parentNode = "";
    /**
     * Null until a code_retour tag opens, and replaced by a new object each time one does.
     */
    public MailConversationMails conversationMailsList;


    public MailConversationMailsParser(){
        ViewUtils.log.verbose("MailGetConversationMailsServiceParser cree (constructeur)");
    }

    /****************************************************************************
     * startElement
     ***************************************************************************/
    @Override
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        try {
            ViewUtils.log.verbose("startElement() : " + sName);

            reset();

            if (sName.equalsIgnoreCase(kName_ReturnCode)) {
                // The container and its list are created together, and the list is attached at
                // once, so mails appended later already show up in the result.
                conversationMailsList = new MailConversationMails();
                mailsList = new ArrayList<Mail>();
                conversationMailsList.setMailsList(mailsList);
                parentNode = kName_ReturnCode;
            } else if (sName.equalsIgnoreCase(kName_Mail)) {
                mail = new Mail();
                parentNode = kName_Mail;
            } else if (sName.equalsIgnoreCase(kName_Recipient)) {
                recipient = new MailRecipient();
                parentNode = kName_Recipient;
            } else if (sName.equalsIgnoreCase(kName_attachementsList)) {
                // A new list for each Attachments tag, so each mail gets its own attachments
                // instead of sharing the previous mail's list.
                attachementsList = new ArrayList<Attachment>();
                parentNode = kName_attachementsList;
            } else if (sName.equalsIgnoreCase(kName_Attachment)) {
                attachment = new Attachment();
                parentNode = kName_Attachment;
            }
        } catch (Exception e) {
            ViewUtils.log.error("Error during parsing (startElement) : \n" + e);
        }
    }

    /****************************************************************************
     * endElement
     ***************************************************************************/
    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        try {

            ViewUtils.log.verbose("endElement() : " + sName + " buffer : " + getBuffer());

            // The first five branches compare tag names exactly; from recoverykey onward case is
            // ignored, so for example LU or lu also matches Lu.
            if (sName.equals(kName_ReturnCode)) {
                // if sName = code_retour
                try {
                    // A non-numeric code raises SAXException, which is passed on to the caller
                    // and stops the parse.
                    this.returnCode = Integer.parseInt(getBuffer());
                } catch (NumberFormatException e) {
                    ViewUtils.log.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (sName.equals(kName_RecipientId)) {
                try {
                    if (getBuffer() != null) {
                        // A non-numeric recipient_id is logged and the id left unset; parsing goes
                        // on.
                        recipient.setRecipientId(Integer.parseInt(getBuffer()));
                    }
                } catch (NumberFormatException e) {
                    ViewUtils.log.error("Error while parsing " + kName_RecipientId + " : " + getBuffer());
                    ViewUtils.log.info(e);
                }
            } else if (sName.equals(kName_RecipientStatus)) {
                // Any status tag updates the current recipient, whatever its parent. Only the text
                // 1 (case ignored) marks it available; 0, other text or no text gives false.
                recipient.setAvailable("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equals(kName_RecipientLabel) && parentNode.equals(kName_Recipient)) {
                recipient.setLabel(getBuffer());
            } else if (sName.equals(kName_ReturnMessage)) {
                this.returnMessage = getBuffer();
            } else if (sName.equalsIgnoreCase(kName_recoverykey)) {
                // recoverykey and hasmoreresults go onto the container made at code_retour; if
                // they arrive before it, the exception from the null container is logged and the
                // value is lost.
                conversationMailsList.setRecoverykey(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_hasMoreResults)) {
                conversationMailsList.setHasMoreResults("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_mailsList)) {
                // Re-attaches the list created at code_retour; the container already holds that
                // same list.
                conversationMailsList.setMailsList(mailsList);
            } else if (sName.equalsIgnoreCase(kName_Mail)) {
                // A mail joins the result only when its closing tag is reached, after all of its
                // fields have been set.
                mailsList.add(mail);
            } else if (sName.equalsIgnoreCase(kName_mailId)) {
                try {
                    if (getBuffer() != null) {
                        // Non-numeric text is logged and skipped, leaving the id unset; IdMailing,
                        // nombrePJ and conversationid below follow the same pattern.
                        mail.setId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_objet)) {
                mail.setSubject(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_date)) {
                if (getBuffer() != null) {
                    // A date tag with no text is skipped; anything DateValue.parse throws on bad
                    // text is caught by the outer handler and logged.
                    mail.setDate(DateValue.parse(getBuffer()));
                }
            } else if (sName.equalsIgnoreCase(kName_message)) {
                mail.setMessage(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_history)) {
                mail.setHistory(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_sender)) {
                mail.setSender(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_senderId)) {
                // Unlike the id fields, there is no local catch: missing or non-numeric text makes
                // parseInt throw NumberFormatException, which the outer catch logs, leaving
                // senderId unset.
                mail.setSenderId(Integer.parseInt(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_receiver)) {
                mail.setRecipient(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_isSent)) {
                // Flags are true only for the text 1; for example 0, true or an empty tag all give
                // false.
                mail.setIsSent("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_isDeleted)) {
                mail.setIsDeleted("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_isArchived)) {
                mail.setIsArchived("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_isDraft)) {
                mail.setIsDraft("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_isSentFromBankteller)) {
                mail.setIsSentFromBankteller("1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_isRead)) {
                // Lu is inverted into unRead: 1 gives unRead false, while 0 or a missing value
                // marks the mail unread.
                mail.setUnRead(!"1".equalsIgnoreCase(getBuffer()));
            } else if (sName.equalsIgnoreCase(kName_familyName)) {
                mail.setFamilyName(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_firstName)) {
                mail.setFirstName(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_familyNameBankteller)) {
                mail.setFamilyNameBankteller(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_firstNameBankteller)) {
                mail.setFirstNameBankteller(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_emailBankteller)) {
                mail.setEmailBankteller(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_idMailing)) {
                try {
                    if (getBuffer() != null) {
                        mail.setIdMailing(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_nbAttachments)) {
                try {
                    if (getBuffer() != null) {
                        mail.setNbAttachments(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_tiersId)) {
                try {
                    if (getBuffer() != null) {
                        // tiersId is kept as text; the null check is the only condition, so any
                        // string is accepted.
                        mail.setTiersId(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_conversationId)) {
                try {
                    if (getBuffer() != null) {
                        mail.setConversationId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing int");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_attachementsList)) {
                // Hands the list built since the Attachments tag opened to the current mail.
                mail.setAttachementsList(attachementsList);
            } else if (sName.equalsIgnoreCase(kName_Attachment)) {
                attachementsList.add(attachment);
            } else if (sName.equalsIgnoreCase(kName_filename)) {
                attachment.setFilename(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_size)) {
                try {
                    if (getBuffer() != null) {
                        // The numeric text is multiplied by 1024 before it is stored, so 2.5
                        // becomes 2560.0; unparsable text is logged and the size left unset.
                        attachment.setSize(Double.parseDouble(getBuffer()) * 1024);
                    }
                } catch (Exception e) {
                    ViewUtils.log.error("Erreur de parsing long");
                    ViewUtils.log.info(e);
                }
            } else if (sName.equalsIgnoreCase(kName_guid)) {
                attachment.setGuid(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_urlGnf)) {
                attachment.setUrlGnf(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_contentType)) {
                attachment.setContentType(getBuffer());
            } else if (sName.equalsIgnoreCase(kName_gnfsite)) {
                attachment.setGnfsite(getBuffer());
            }
        } catch (SAXException e) {
            // Rethrown ahead of the generic catch, so a bad code_retour still aborts the parse
            // instead of only being logged.
            throw e;
        } catch (Exception e) {
            // Any other failure in one element is logged here, and the next element is still processed.
            ViewUtils.log.error("Error during parsing (endElement) :");
            ViewUtils.log.info(e);
        }
    }

    /****************************************************************************
     * startDocument
     ***************************************************************************/
    @Override
    public void startDocument() throws SAXException {
        // Reset base start document
    }
}

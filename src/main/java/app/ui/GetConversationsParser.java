/*
 * Builds a ConversationsResult from a SAX stream of a conversation-list response. startDocument
 * creates the result, startElement opens a new container object when a known tag begins, and
 * endElement copies the element's text into whichever object is currently open. The fields below
 * hold those open objects between events, and each object is handed to its parent when its own end
 * tag arrives, so the nesting in the XML decides where values land. The code_retour start tag
 * creates the conversation list, so it has to come before any list-level or conversation element.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetConversationsParser extends XmlResponseHandler<ConversationsResult> {

    // XML
    private static String kName_ReturnCode          = "code_retour";
    /**
     * The return-code name is matched without case at its start tag but with exact case at its end
     * tag, so only the exact spelling code_retour gets its value read.
     */
    private static String kName_ReturnMessage       = "msg_retour";

    private static String kName_conversationsList   = "conversationsList";
    private static String kName_Conversation        = "conversation";
    private static String kName_conversationId      = "conversationid";
    private static String kName_gnfsite             = "gnfsite";
    private static String kName_recoverykey         = "recoverykey";
    private static String kName_hasMoreResults      = "hasmoreresults";
    private static String kName_Id                  = "id";
    private static String kName_totalMails          = "totalMails";
    private static String kName_hasAttachments      = "hasattachments";
    private static String kName_hasUnreadMails      = "hasunreadmails";
    private static String kName_totalUnreadMails    = "totalUnreadMails";
    private static String kName_firstSender         = "firstSender";
    private static String kName_isFirstSenderBankteller   = "isFirstSenderCDC";

    /**
     * Every mail element is treated as the thread's last mail; a second one inside the same
     * conversation is passed to setLastMail again at its end tag.
     */
    private static String kName_lastMail            = "mail";
    private static String kName_mailId              = "IdMail";
    private static String kName_objet               = "objet";
    private static String kName_date                = "date";
    private static String kName_tiersId             = "tiersId";
    private static String kName_message             = "message";
    private static String kName_sender              = "emetteur";
    private static String kName_receiver            = "destinataire";
    private static String kName_firstName           = "Prenom";
    private static String kName_familyName          = "Nom";
    private static String kName_familyNameBankteller  = "nomCDC";
    private static String kName_firstNameBankteller   = "prenomCDC";
    private static String kName_emailBankteller     = "emailCDC";
    private static String kName_emetteurId          = "emetteurId";
    private static String kName_isSent              = "envoye";
    private static String kName_isDeleted           = "supprime";
    private static String kName_isArchived          = "archive";
    private static String kName_isDraft             = "brouillon";
    private static String kName_isSentFromBankteller    = "CDCversClient";
    private static String kName_isRead              = "Lu";
    private static String kName_idMailing           = "IdMailing";
    private static String kName_nbAttachments       = "nombrePJ";

    /**
     * Although most matches ignore case, Attachments and Attachment stay distinct because the
     * strings differ by the trailing s.
     */
    private static String kName_attachementsList    = "Attachments";
    private static String kName_Attachment          = "Attachment";
    private static String kName_filename            = "filename";
    private static String kName_size                = "size";
    private static String kName_guid                = "guid";
    private static String kName_urlGnf              = "urlGNF";
    private static String kName_contentType         = "contentType";

    // Data
    public ConversationsList conversationsList;
    /**
     * Same list object as the one inside conversationsList, so adding a thread here fills the
     * result directly.
     */
    private ArrayList<MailThread> conversations;
    /**
     * The open thread; it is replaced at each conversation start tag and still referenced after it
     * is added, so thread fields that appear after a conversation end tag still write into that
     * last thread.
     */
    private MailThread conversation;
    /**
     * The open mail; it is replaced at each mail start tag and keeps receiving mail fields until
     * the next one.
     */
    private Mail lastMail;
    private ArrayList<Attachment> attachementsList;
    private Attachment attachment;

    public GetConversationsParser() {
        ViewUtils.logger.verbose("MailGetConversationsParser cree (constructeur)");
    }

    @Override
    public void startDocument() throws SAXException {
        // A new result is made for each document, while the list fields are only replaced when
        // code_retour starts.
        ConversationsResult result = new ConversationsResult();
        setWebServiceResponse(result);
    }

    @Override
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
        try {
            ViewUtils.logger.verbose("startElement() : " + strippedName);

            // reset() is called for every start tag, matched or not, before the branch below.
            reset();

            if (strippedName.equalsIgnoreCase(kName_ReturnCode)) {
                // The list and its backing ArrayList are attached to the result right away, so
                // later elements only fill them in.
                conversationsList = new ConversationsList();
                conversations = new ArrayList<>();
                conversationsList.setConversations(conversations);

                ConversationsResult result = getWebServiceResponse();
                result.setConversationsList(conversationsList);

            } else if (strippedName.equalsIgnoreCase(kName_Conversation)) {
                conversation = new MailThread();

            } else if (strippedName.equalsIgnoreCase(kName_lastMail)) {
                // The old Mail stays attached to its thread only if its mail end tag was already
                // seen.
                lastMail = new Mail();

            } else if (strippedName.equalsIgnoreCase(kName_attachementsList)) {
                attachementsList = new ArrayList<>();

            } else if (strippedName.equalsIgnoreCase(kName_Attachment)) {
                attachment = new Attachment();
            }

        } catch (Exception e) {
            // Every exception, SAXException included, is logged here and not rethrown, so
            // startElement never stops the parse.
            ViewUtils.logger.error("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String nsURI, String strippedName, String tagName) throws SAXException {
        try {
            ViewUtils.logger.verbose("endElement() : " + strippedName + " buffer : " + getBuffer());
            // Exact-case match, unlike the start tag: an element spelled CODE_RETOUR would create
            // the list at its start but leave the return code unread.
            if (strippedName.equals(kName_ReturnCode)) {
                // The SAXException below is passed on by this method's outer catch. A non-numeric
                // or empty return code is therefore logged and parsing stops.
                try {
                    // parseInt neither trims nor accepts null, so "7" gives 7 while " 7" or a null
                    // buffer also ends the parse.
                    returnCode = Integer.parseInt(getBuffer());
                    getWebServiceResponse().setReturnCode(returnCode);
                } catch (NumberFormatException e) {
                    ViewUtils.logger.error("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }

            } else if (strippedName.equals(kName_ReturnMessage)) {
                returnMessage = getBuffer();
                getWebServiceResponse().setReturnMessage(returnMessage);

            } else if (strippedName.equalsIgnoreCase(kName_recoverykey)) {
                // Needs the list created at code_retour; before that, the NullPointerException
                // falls to the generic catch below and the key is lost.
                conversationsList.setRecoverykey(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_hasMoreResults)) {
                // Only the text "1", in any case, gives true; "true", "0", spaces around the digit
                // or a null buffer all give false. The other flags below use the same test, with
                // Lu inverted.
                conversationsList.setHasMoreResults("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_Conversation)) {
                // A thread enters the list only at its end tag; if code_retour never started,
                // conversations is null and the failed add is only logged.
                conversations.add(conversation);

            } else if (strippedName.equalsIgnoreCase(kName_Id)) {
                // The element id is the thread's own id, separate from conversationid and from the
                // mail's IdMail.
                try {
                    if (getBuffer() != null) {
                        // Integer.valueOf does not trim: "15" gives 15, while "15 " or "" throws,
                        // is logged, and leaves the id unchanged.
                        conversation.setId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_hasAttachments)) {
                conversation.setHasAttachments("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_hasUnreadMails)) {
                conversation.setUnRead("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_totalMails)) {
                try {
                    if (getBuffer() != null) {
                        // Same parse rule as id; a failure leaves the total as it was.
                        conversation.setTotalMails(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_totalUnreadMails)) {
                try {
                    if (getBuffer() != null) {
                        conversation.setTotalUnreadMails(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_firstSender)) {
                conversation.setFirstSender(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_isFirstSenderBankteller)) {
                conversation.setFirstSenderBankteller("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_lastMail)) {
                // Links the open Mail to the open thread; mail fields read after this point still
                // change that same Mail object until the next mail start tag.
                conversation.setLastMail(lastMail);

            } else if (strippedName.equalsIgnoreCase(kName_mailId)) {
                try {
                    if (getBuffer() != null) {
                        // IdMail is the mail's id, set on lastMail and not on the thread.
                        lastMail.setId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }
            } else if (strippedName.equalsIgnoreCase(kName_objet)) {
                if (getBuffer() != null) {
                    lastMail.setSubject(getBuffer());
                }

            } else if (strippedName.equalsIgnoreCase(kName_date)) {
                if (getBuffer() != null) {
                    // Only the null check guards DateValue.parse; anything it throws reaches the
                    // outer catch, is logged, and setDate is not called.
                    lastMail.setDate(DateValue.parse(getBuffer()));
                }

            } else if (strippedName.equalsIgnoreCase(kName_message)) {
                lastMail.setMessage(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_sender)) {
                lastMail.setSender(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_receiver)) {
                lastMail.setRecipient(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_isSent)) {
                lastMail.setIsSent("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_isDeleted)) {
                lastMail.setIsDeleted("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_isArchived)) {
                lastMail.setIsArchived("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_isDraft)) {
                lastMail.setIsDraft("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_isSentFromBankteller)) {
                lastMail.setIsSentFromBankteller("1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_isRead)) {
                // Lu means read, so the flag is inverted: "1" gives unread false, while any other
                // text or a null buffer gives unread true.
                lastMail.setUnRead(!"1".equalsIgnoreCase(getBuffer()));

            } else if (strippedName.equalsIgnoreCase(kName_familyName)) {
                lastMail.setFamilyName(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_firstName)) {
                lastMail.setFirstName(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_familyNameBankteller)) {
                lastMail.setFamilyNameBankteller(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_firstNameBankteller)) {
                lastMail.setFirstNameBankteller(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_emailBankteller)) {
                lastMail.setEmailBankteller(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_idMailing)) {
                try {
                    if (getBuffer() != null) {
                        lastMail.setIdMailing(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_nbAttachments)) {
                try {
                    if (getBuffer() != null) {
                        lastMail.setNbAttachments(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_tiersId)) {
                try {
                    if (getBuffer() != null) {
                        // tiersId is kept as text; no number is parsed here.
                        lastMail.setTiersId(getBuffer());
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_emetteurId)) {
                try {
                    if (getBuffer() != null) {
                        lastMail.setSenderId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_conversationId)) {
                try {
                    if (getBuffer() != null) {
                        // conversationid is written to the open thread even though it sits among
                        // the mail fields in this chain.
                        conversation.setConversationId(Integer.valueOf(getBuffer()));
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing int");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_attachementsList)) {
                // Attachments closes after its children, so the list is complete when it is given
                // to the mail here.
                lastMail.setAttachementsList(attachementsList);

            } else if (strippedName.equalsIgnoreCase(kName_Attachment)) {
                // Without an Attachments start tag in this mail, attachementsList is null on first
                // use or still the previous mail's list.
                attachementsList.add(attachment);

            } else if (strippedName.equalsIgnoreCase(kName_filename)) {
                attachment.setFilename(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_size)) {
                try {
                    if (getBuffer() != null) {
                        // The value is multiplied by 1024, so "1.5" becomes 1536.0;
                        // Double.parseDouble trims spaces, unlike the Integer parses above, so " 2
                        // " gives 2048.0.
                        attachment.setSize(Double.parseDouble(getBuffer()) * 1024);
                    }
                } catch (Exception e) {
                    ViewUtils.logger.error("Erreur de parsing long");
                    ViewUtils.logger.info(e);
                }

            } else if (strippedName.equalsIgnoreCase(kName_guid)) {
                attachment.setGuid(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_urlGnf)) {
                attachment.setUrlGnf(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_contentType)) {
                attachment.setContentType(getBuffer());

            } else if (strippedName.equalsIgnoreCase(kName_gnfsite)) {
                // gnfsite goes to the open attachment, not the thread; before any Attachment start
                // tag the NullPointerException is logged and ignored.
                attachment.setGnfsite(getBuffer());
            }

        } catch (SAXException e) {
            // Only the return-code SAXException leaves the method; every other failure, such as a
            // NullPointerException from an out-of-order element, is logged below and parsing
            // carries on.
            throw e;
        } catch (Exception e) {
            ViewUtils.logger.error("Error during parsing (endElement) :");
            ViewUtils.logger.info(e);
        }
    }
}

/*
 * Collects mails and their attachments from a SAX stream into a MailListHolder. startDocument
 * registers the holder as the response, with this parser's own mails list inside, so each mail
 * appended when its closing tag is met is visible through getWebServiceResponse(). startElement
 * only opens new Mail, attachment list and Attachment objects. endElement fills them from
 * getBuffer() and stores code_retour and msg_retour on the holder, which therefore needs
 * startDocument to have run first. Nothing is caught around the handlers here: a bad code_retour
 * or IdMail ends the parse with a SAXException.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * General parser for mail list. All results are saved in getWebServiceResponse() for user to be used
 */
public class MailListParser extends XmlResponseHandler<MailListHolder> {

    /**
     * Holds the technical_error_msg text; it is kept only in this field and not copied to the
     * holder.
     */
    public String errorMessage = "";
    public ArrayList<Mail> mails;

    private Mail mail;
    private Attachment attachment;
    private ArrayList<Attachment> attachments;

    public MailListParser(){
        // Created once per parser, and startDocument does not replace it, so parsing twice with
        // the same instance adds the second run's mails to the same list.
        mails = new ArrayList<Mail>();
    }

    @Override
    public void startDocument() throws SAXException {
        MailListHolder result = new MailListHolder();
        result.setObjects(mails);
        setWebServiceResponse(result);
    }

    @Override
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        reset();

        if ("mail".equals(sName)) {
            mail = new Mail();
        }
        if ("Attachments".equals(sName)) {
            attachments = new ArrayList<Attachment>();
        }
        if ("Attachment".equals(sName)) {
            attachment = new Attachment();
        }
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {

        if ("code_retour".equals(sName)) {
            try {
                // new Integer(null) also throws NumberFormatException, so a missing code is
                // treated like a non-numeric one.
                returnCode = new Integer(getBuffer());
                getWebServiceResponse().setReturnCode(returnCode);
            } catch (NumberFormatException e) {
                ViewUtils.log.error("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        } else if ("technical_error_msg".equals(sName)) {
            errorMessage = getBuffer();
        } else if ("msg_retour".equals(sName)) {
            returnMessage = getBuffer();
            getWebServiceResponse().setReturnMessage(returnMessage);
        } else if ("mail".equals(sName)) {
            mails.add(mail);
        } else if ("IdMail".equals(sName)) {
            // mandatory
            try {
                // A missing or non-numeric IdMail throws SAXException and stops the whole parse.
                mail.setId(new Integer(getBuffer()));
            } catch (NumberFormatException e) {
                throw new SAXException("Error while parsing idMail : " + getBuffer());
            }
        } else if ("objet".equals(sName)) {
            mail.setSubject(getBuffer());
        } else if ("date".equals(sName)) {
            // The date is set only while the mail's date is still null; a failed parse is logged
            // and leaves it null, so a later date tag in the same mail can still fill it.
            if (mail.getDate() == null) {
                try {
                    mail.setDate(DateValue.parse(getBuffer()));
                } catch (IllegalArgumentException e) {
                    ViewUtils.log.error("Error while parsing date : " + getBuffer());
                }
            }
        } else if ("message".equals(sName)) {
            mail.setMessage(getBuffer());
        } else if ("emetteur".equals(sName)) {
            String senderLabel = getBuffer();
            // A missing sender becomes the empty string.
            mail.setSender(senderLabel == null ? "" : senderLabel);
        } else if ("emetteurId".equals(sName)) {
            try {
                // Missing or non-numeric text stores -1 instead of failing.
                mail.setSenderId(Integer.valueOf(getBuffer()));
            } catch (NumberFormatException e) {
                ViewUtils.log.error("Error while parsing emetteurId : " + getBuffer());
                mail.setSenderId(-1);
            }
        } else if ("destinataire".equals(sName)) {
            mail.setRecipient(getBuffer());
        } else if ("envoye".equals(sName)) {
            // Only text that trims to 0 gives false; missing text or any other value, such as 1 or
            // yes, gives true. The next four flags follow the same rule.
            if ((getBuffer() != null) && ("0".equals(getBuffer().trim()))) {
                mail.setIsSent(false);
            } else{
                mail.setIsSent(true);
            }
        } else if ("supprime".equals(sName)) {
            if ((getBuffer() != null) && ("0".equals(getBuffer().trim()))) {
                mail.setIsDeleted(false);
            } else{
                mail.setIsDeleted(true);
            }
        } else if ("archive".equals(sName)) {
            if ((getBuffer() != null) && ("0".equals(getBuffer().trim()))) {
                mail.setIsArchived(false);
            } else{
                mail.setIsArchived(true);
            }
        } else if ("brouillon".equals(sName)) {
            if ((getBuffer() != null) && ("0".equals(getBuffer().trim()))) {
                mail.setIsDraft(false);
            } else{
                mail.setIsDraft(true);
            }
        } else if ("CDCversClient".equals(sName)) {
            if ((getBuffer() != null) && ("0".equals(getBuffer().trim()))) {
                mail.setIsSentFromBankteller(false);
            } else{
                mail.setIsSentFromBankteller(true);
            }
        } else if ("lu".equals(sName)) {
            // The tag is matched as lowercase lu; a trimmed 0 marks the mail unread, and anything
            // else, including no text, marks it read.
            if ((getBuffer() != null) && ("0".equals(getBuffer().trim()))) {
                mail.setUnRead(true);
            } else{
                mail.setUnRead(false);
            }
        } else if ("Attachments".equals(sName)) {
            mail.setAttachementsList(attachments);
        } else if ("Attachment".equals(sName)) {
            attachments.add(attachment);
        } else if ("filename".equals(sName)) {
            attachment.setFilename(getBuffer());
        } else if ("urlGNF".equals(sName)) {
            attachment.setUrlGnf(getBuffer());
        } else if ("contentType".equals(sName)) {
            attachment.setContentType(getBuffer());
        } else if ("guid".equals(sName)) {
            attachment.setGuid(getBuffer());
        } else if ("size".equals(sName)) {
            try {
                if (getBuffer() != null) {
                    // Multiplied by 1024, so 3 becomes 3072.0; bad text is logged and the size
                    // left unset.
                    attachment.setSize(Double.parseDouble(getBuffer()) * 1024);
                }
            } catch (Exception e) {
                ViewUtils.log.error("Erreur de parsing long");
                ViewUtils.log.info(e);
            }
        }
    }
}

package app.ui;

import java.io.Serializable;

/**
 * What a mail and a conversation of the secure mailbox share: the list shows either through this
 * type (id, subject, message, date, sender, unread state, attachments).
 */
public abstract class AdvisorMail implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int conversationId;
    private String subject = null;
    private String message = null;
    private DateValue date = null;
    private String sender = null;
    private boolean unRead;
    private boolean hasAttachments;
    private int totalUnreadMails;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The HTML body of the mail. */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DateValue getDate() {
        return date;
    }

    public void setDate(DateValue date) {
        this.date = date;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    /** Number of unread mails this entry stands for. */
    public int getTotalUnreadMails() {
        return totalUnreadMails;
    }

    public void setTotalUnreadMails(int totalUnreadMails) {
        this.totalUnreadMails = totalUnreadMails;
    }
}

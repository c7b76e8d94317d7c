/*
 * Summary of a mail thread that shows its latest mail's subject, message and date, and is
 * identified only by its id.
 */
package app.ui;

import java.io.Serializable;

public class MailThread extends AdvisorMail implements Serializable {
    private static final long serialVersionUID = 1;
    private String firstSender;
    private Boolean isFirstSenderBankteller;
    /**
     * Must be set before getSubject, getMessage, getDate or the sender check is called, since they
     * read it directly.
     */
    private Mail lastMail;
    private int totalMails;

    @Override
    public String getSubject() {
        return this.lastMail.getSubject();
    }

    @Override
    public String getMessage() {
        return this.lastMail.getMessage();
    }

    @Override
    public DateValue getDate() {
        return this.lastMail.getDate();
    }

    public Mail getLastMail() {
        return this.lastMail;
    }

    public void setLastMail(Mail mail) {
        this.lastMail = mail;
    }

    public int getTotalMails() {
        return this.totalMails;
    }

    public void setTotalMails(int totalMails) {
        this.totalMails = totalMails;
    }

    public String getFirstSender() {
        return this.firstSender;
    }

    public void setFirstSender(String firstSender) {
        this.firstSender = firstSender;
    }

    public Boolean isFirstSenderBankteller() {
        return this.isFirstSenderBankteller;
    }

    public void setFirstSenderBankteller(Boolean firstSenderBankteller) {
        this.isFirstSenderBankteller = firstSenderBankteller;
    }

    /**
     * Threads with the same id are equal whatever their mails. This matches hashCode, which
     * returns the id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MailThread)) {
            return false;
        }
        return getId() == ((MailThread) obj).getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * True for a one-mail thread. For exactly two mails, it compares firstSender with the last
     * mail's sender. Three or more mails always give false, even when every mail has the same
     * sender.
     */
    public boolean haveFirstMailAndLastMailSameSender() {
        return getTotalMails() == 1 || (getTotalMails() == 2 && getFirstSender().equals(getLastMail().getSender()));
    }
}

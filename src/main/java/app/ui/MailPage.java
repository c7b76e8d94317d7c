package app.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the mails of a conversation: the mails, the key of the next (older) page, and the
 * conversation's recipient when the server sent it.
 */
public class MailPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Mail> mails = new ArrayList<>();
    private final String paginationIndicator;
    private final MailRecipient recipient;

    public MailPage(List<? extends AdvisorMail> mails) {
        this(mails, null, null);
    }

    /**
     * Every element must be a Mail. A null list gives an empty page.
     */
    public MailPage(List<? extends AdvisorMail> mails, String paginationIndicator, MailRecipient recipient) {
        if (mails != null) {
            for (AdvisorMail mail : mails) {
                this.mails.add((Mail) mail);
            }
        }
        this.paginationIndicator = paginationIndicator;
        this.recipient = recipient;
    }

    public ArrayList<Mail> getMails() {
        return mails;
    }

    /** Null or empty when there is no older page. */
    public String getPaginationIndicator() {
        return paginationIndicator;
    }

    public MailRecipient getRecipient() {
        return recipient;
    }
}

package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the mails of a conversation (MailConversationMailsParser): the mails, the key of
 * the next page, and whether the server holds more.
 */
public class MailConversationMails implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Mail> mailsList = new ArrayList<>();
    private String recoverykey;
    private boolean hasMoreResults;

    public ArrayList<Mail> getMailsList() {
        return mailsList;
    }

    public void setMailsList(ArrayList<Mail> mailsList) {
        this.mailsList = mailsList;
    }

    /** Null when there is no further page. */
    public String getRecoverykey() {
        return recoverykey;
    }

    public void setRecoverykey(String recoverykey) {
        this.recoverykey = recoverykey;
    }

    public boolean getHasMoreResults() {
        return hasMoreResults;
    }

    public void setHasMoreResults(boolean hasMoreResults) {
        this.hasMoreResults = hasMoreResults;
    }
}

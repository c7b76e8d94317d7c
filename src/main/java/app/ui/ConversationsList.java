package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the mailbox's conversations (GetConversationsParser): the conversations, the key of
 * the next page, and whether the server holds more.
 */
public class ConversationsList implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<MailThread> conversations = new ArrayList<>();
    private String recoverykey;
    private boolean hasMoreResults;

    public ArrayList<MailThread> getConversations() {
        return conversations;
    }

    public void setConversations(ArrayList<MailThread> conversations) {
        this.conversations = conversations;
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

package app.ui;

import java.io.Serializable;

/**
 * The inbox summary of get_last_unread_mail: the number of unread mails and the last of them.
 */
public class FolderSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private int unreadMailCount;
    private Mail lastUnReadMail;

    public int getUnreadMailCount() {
        return unreadMailCount;
    }

    public void setUnreadMailCount(int unreadMailCount) {
        this.unreadMailCount = unreadMailCount;
    }

    /** Null when the inbox has no unread mail. */
    public Mail getLastUnReadMail() {
        return lastUnReadMail;
    }

    public void setLastUnReadMail(Mail lastUnReadMail) {
        this.lastUnReadMail = lastUnReadMail;
    }
}

package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a mailbox folder: its mails or conversations, the folder, and the key of the next
 * page (null when there is none).
 */
public class MessageList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<AdvisorMail> messages;
    private final ItemSpec.FolderType folderType;
    private String paginationIndicator;

    public MessageList(ArrayList<AdvisorMail> messages, ItemSpec.FolderType folderType, String paginationIndicator) {
        this.messages = messages != null ? messages : new ArrayList<AdvisorMail>();
        this.folderType = folderType;
        this.paginationIndicator = paginationIndicator;
    }

    /** The live list: callers add the next pages to it. */
    public ArrayList<AdvisorMail> getMessages() {
        return messages;
    }

    public ItemSpec.FolderType getFolderType() {
        return folderType;
    }

    public String getPaginationIndicator() {
        return paginationIndicator;
    }

    public void setPaginationIndicator(String paginationIndicator) {
        this.paginationIndicator = paginationIndicator;
    }
}

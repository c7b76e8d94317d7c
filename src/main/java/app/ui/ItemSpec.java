package app.ui;

import com.cm_prod.bad.R;

import java.io.Serializable;
import java.util.List;

/**
 * A folder of the secure mailbox (get_folders_list): its id, label and message counts.
 */
public class ItemSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The mailbox folders: id is the folder_id of get_folder_mails, technicalName the folder name
     * of the conversation services, resLabel and resIcon what the folder spinner shows.
     */
    public enum FolderType {
        INBOX(1, "inbox", R.string.summary_formatter_13, R.drawable.re_ic_mail_inbox),
        SENT(2, "sent", R.string.mail_folder_sent, R.drawable.re_ic_mail_sent),
        TRASH(3, "trash", R.string.summary_formatter_11, R.drawable.re_ic_mail_trash),
        DELETED(4, "deleted", R.string.summary_formatter_12, R.drawable.re_ic_mail_trash),
        ARCHIVE(5, "archive", R.string.summary_formatter_10, R.drawable.re_ic_mail_archive);

        public final int id;
        public final String technicalName;
        public final int resLabel;
        public final int resIcon;

        FolderType(int id, String technicalName, int resLabel, int resIcon) {
            this.id = id;
            this.technicalName = technicalName;
            this.resLabel = resLabel;
            this.resIcon = resIcon;
        }

        /** The type with this folder id, or null when no folder type has it. */
        public static FolderType fromId(Integer id) {
            if (id == null) {
                return null;
            }
            for (FolderType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }
    }

    private Integer folderId;
    private String label;
    private int nbUnreadMsg;
    private int nbTotalItem;

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

    /** The folder type of this folder's id; null for a folder id the app does not know. */
    public FolderType getFolderType() {
        return FolderType.fromId(folderId);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getNbUnreadMsg() {
        return nbUnreadMsg;
    }

    public void setNbUnreadMsg(Integer nbUnreadMsg) {
        this.nbUnreadMsg = nbUnreadMsg == null ? 0 : nbUnreadMsg;
    }

    public int getNbTotalItem() {
        return nbTotalItem;
    }

    public void setNbTotalItem(Integer nbTotalItem) {
        this.nbTotalItem = nbTotalItem == null ? 0 : nbTotalItem;
    }

    /** The first folder of the list with this type, or null. */
    public static ItemSpec getMailboxFolderByType(FolderType type, List<ItemSpec> folders) {
        if (folders == null) {
            return null;
        }
        for (ItemSpec folder : folders) {
            if (folder != null && folder.getFolderType() == type) {
                return folder;
            }
        }
        return null;
    }
}

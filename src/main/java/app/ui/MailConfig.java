package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The mailbox's folder list, as get_folders_list returns it.
 */
public class MailConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<ItemSpec> foldersList;

    public ArrayList<ItemSpec> getFoldersList() {
        return foldersList;
    }

    public void setFoldersList(ArrayList<ItemSpec> foldersList) {
        this.foldersList = foldersList;
    }

    /** The folder of this type, or null when the list has none. */
    public ItemSpec getMailboxFolderByType(ItemSpec.FolderType type) {
        return ItemSpec.getMailboxFolderByType(type, foldersList);
    }
}

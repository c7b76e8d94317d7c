/*
 * Serializable pairing of a FolderType with a display label. The label is computed once in
 * setType, and equality compares only the type, either against another FolderItem or against a
 * bare FolderType.
 */
package app.ui;

import android.content.Context;
import app.ui.FolderModel.FolderType;

import java.io.Serializable;

public class FolderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private FolderType folderType = null;
    private String folderTypeLabel;

    public FolderItem(Context context, FolderType type) {
        setType(context, type);
    }

    /**
     * The label is not recomputed on read, so changing the type must go through here.
     */
    public void setType(Context ctx, FolderType type) {
        folderType = type;

        if (folderType != null) {
            switch (folderType) {
                case REC:
                    folderTypeLabel = "Documents récents";
                    break;
                case DOC:
                    folderTypeLabel = "Documents";
                    break;
                case CTR:
                    folderTypeLabel = "Contrats";
                    break;
                case RH:
                    folderTypeLabel = "Documents Salarié";
                    break;
                default:
                    // toString returns the label currently held, so a type not listed above keeps
                    // the previous label; when called from the constructor, that label is null.
                    folderTypeLabel = toString();
                    break;
            }

        } else {
            // A null type yields an empty label rather than null.
            folderTypeLabel = "";
        }


    }

    public FolderType getType() {
        return this.folderType;
    }

    public String getLabel() {
        return this.folderTypeLabel;
    }


    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public boolean equals(Object other) {
        // With a null type the item equals nothing, not even itself.
        boolean isEqual = false;
        if (this.getType() != null) {
            if (other instanceof FolderItem) {
                //noinspection EqualsBetweenInconvertibleTypes
                isEqual = (this.getType().equals(((FolderItem) other).getType()));
            }
            // Accepting a bare FolderType lets an item match its constant directly, e.g. an item
            // of type DOC equals FolderType.DOC.
            if (other instanceof FolderType) {
                //noinspection EqualsBetweenInconvertibleTypes
                isEqual = (this.getType().equals(other));
            }
        }
        return isEqual;
    }
}

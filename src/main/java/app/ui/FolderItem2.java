/*
 * Simple folder row whose icons depend on a state fixed at construction and whose title comes from
 * the bound payload. The chevron is turned off through shouldShowChevron, and the generic simple
 * layout is used.
 */
package app.ui;

import android.content.Context;

import com.cm_prod.bad.R;

public final class FolderItem2 extends SimpleItemView {
    public enum FolderState {
        PARENT_FOLDER, PARENT_FOLDER_SELECTED, SUB_FOLDER, SUB_FOLDER_SELECTED, FOLDER, FOLDER_SELECTED
    }

    public FolderItem2(Context context, FolderState folderState) {
        super(context);
        // Applied once here; the state is not stored, and nothing reapplies it on a later bind.
        applyState(folderState);
    }

    /**
     * Only the two parent states set a chevron icon, each with its own drawable, and the two
     * selected non-parent states turn on the status icon. SUB_FOLDER and FOLDER change nothing,
     * and a null state throws when the switch reads it.
     */
    private void applyState(FolderState folderState) {
        switch (folderState) {
            case PARENT_FOLDER:
                setChevronIcon(Integer.valueOf(R.drawable.folder_item2_set_chevron_icon_null_2), false);
                return;
            case PARENT_FOLDER_SELECTED:
                setChevronIcon(Integer.valueOf(R.drawable.folder_item2_set_chevron_icon_null), false);
                return;
            case SUB_FOLDER_SELECTED:
            case FOLDER_SELECTED:
                setStatusIcon(true);
                return;
            default:
                return;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.molecule_generic_simple;
    }

    @Override
    public boolean shouldShowChevron() {
        return false;
    }

    @Override
    public void bindData(Object item, PagingItem pagingItem) {
        // The checks are independent, so a payload of none of these types leaves the previous
        // title in place.
        if (item instanceof String) {
            setTitleText((String) item);
        }
        if (item instanceof Folder) {
            setTitleText(((Folder) item).getName());
        }
        if (item instanceof SubFolder) {
            setTitleText(((SubFolder) item).getName());
        }
    }
}

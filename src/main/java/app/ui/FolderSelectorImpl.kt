/*
 * Opens the link of the folder whose hash code equals the reported position, through the fragment.
 * setDimensionPx reaches the same lookup with a throwaway view, and unmatched positions are
 * ignored.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Implementation of [FolderSelector].
 */
internal class FolderSelectorImpl(
    private val folders: List<ActionItem>,
    private val fragment: Fragment
) : FolderSelector, ItemListDialog.ListSelectorListener {

    override fun setDimensionPx(px: Int) {
        onActionClick(View(fragment.context), px)
    }

    override fun onActionClick(view: View?, position: Int) {
        folders.find { it.hashCode() == position }?.let {
            RedirectHelper.navigateToLink(it.link, fragment)
        }
    }
}

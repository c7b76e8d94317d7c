package app.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens the link of the page action whose button or sheet row was tapped. The buttons and rows
 * carry the action's hashCode as their id (SpidRouteHelper.createFabItem); the actions that do not
 * fit on the bar are offered in an [ItemListDialog].
 */
class FabItemClickListener(private val items: List<ActionItem>, private val fragment: Fragment) :
    FloatingActionBar.ActionListener, ItemListDialog.ListSelectorListener {

    override fun onActionClick(view: View?, actionId: Int) = setDimensionPx(actionId)

    override fun onMoreActionsClick(view: View?, hiddenActions: List<ActionItem3>) {
        (fragment.activity as? FragmentActivity)?.let {
            AppContext2.showSheet(it, ItemListDialog.create(ArrayList(hiddenActions)), this)
        }
    }

    /** The id of the picked action, from the sheet. An action without a link does nothing. */
    override fun setDimensionPx(px: Int) {
        items.firstOrNull { it.hashCode() == px }?.link?.let { RedirectHelper.navigateToLink(it, fragment) }
    }
}

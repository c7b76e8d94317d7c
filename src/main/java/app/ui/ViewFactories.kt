package app.ui

import android.content.Context
import android.view.View

// <editor-fold desc="View handling">
/**
 * A class grouping the default factories for views.
 */
class ViewFactories {
    /**
     * Factory used to create the primary cell view.
     */
    var primaryFactory: ViewFactory = ViewFactory { context ->
        createDefaultView(context)
    }

    /**
     * Factory used to create the secondary cell view.
     */
    var secondaryFactory: ViewFactory = ViewFactory { context ->
        createAlternateView(context)
    }

    /**
     * Maximum number of elements that can be displayed by the list.
     */
    var maxCount: Int? = null

    /**
     * Colour resource of the lists' pull-to-refresh indicator; null keeps the default colours.
     */
    var refreshColorRes: Int? = null

    /**
     * A callback made with the fragment, the item and the cell view it was bound to.
     */
    var onItemBound: (SelectableListFragment.(ActionItem, View)-> Unit)? = null

    /**
     * A callback made with the fragment, an item, the list of items and the view involved when the items have changed.
     */
    @Suppress("UNCHECKED_CAST")
    var onItemsChanged: (SelectableListFragment.(ActionItem, ArrayList<ActionItem>, View) -> Unit)? = null

    /**
     * A callback made with the fragment and the cell view.
     */
    var onViewCreated: ((SelectableListFragment, View) -> Unit)? = null

    /**
     * Builds the view for the default primaryFactory. Once primaryFactory is reassigned, this is
     * no longer called.
     */
    private fun createDefaultView(context: Context): ListItemView {
        return SpidCellView(context)
    }

    /**
     * Builds the view for the default secondaryFactory. Once secondaryFactory is reassigned, this
     * is no longer called.
     */
    private fun createAlternateView(context: Context): ListItemView {
        return LoadingCellView(context)
    }
}
// </editor-fold>

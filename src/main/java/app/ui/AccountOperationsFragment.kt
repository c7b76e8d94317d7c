/*
 * Shows a fixed list of operations taken from the host activity's "EXTRA_OPERATIONS" extra instead
 * of loading them. createRequest yields a single ready SuccessResult, getItemsFrom ignores its
 * input and returns that list, and grouped items all start unselected.
 */
package app.ui

import io.reactivex.Observable
import app.ui.TextFormatter.toTitleCase

open class AccountOperationsFragment : AccountOperationsFragment2() {

    /**
     * Null when the extra is absent or is not an ArrayList; element types are not checked.
     */
    val operations: ArrayList<Operation>? by lazy {
        val operations = getActivity()?.getIntent()?.getSerializableExtra("EXTRA_OPERATIONS")
        operations as? ArrayList<Operation>
    }

    /**
     * Returns the title-cased account name, or null when there is no account or name.
     */
    override fun getTitle(): String? {
        val account = account
        if (account != null) {
            val name = account.name
            if (name != null) {
                return toTitleCase(name)
            }
        }
        return null
    }

    override fun getItemsFrom(input: Any?): ArrayList<out Operation> {
        val items = operations
        return if (items == null) ArrayList() else items
    }

    override fun createRequest(refresh: Boolean): CachedRequest {
        return CachedRequest(
                StreamKey("ACCOUNT_DETAILS_FILTERED_STREAM_ID"),
                Observable.just(SuccessResult()))
    }

    override fun createCheckableViewHolder(layoutId: Int, hasChildren: Boolean, selected: Boolean): AccountOperationView {
        return HiddenItem(getContext(), layoutId) as AccountOperationView
    }

    /**
     * Clears the selection on every item that the superclass grouping returns.
     */
    override fun buildGroupedItems(operations: List<Operation>): ArrayList<PagingItem> {
        return ArrayList(super.buildGroupedItems(operations)
                .map { item ->
                    item.selected = false
                    item
                })
    }

    override fun createSummary(): ActionItem5? {
        return null
    }
}

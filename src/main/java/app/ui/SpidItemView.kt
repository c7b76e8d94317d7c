/*
 * Builds one list row from a SpidItem, using the item's layout or an empty fallback layout, and
 * nests a row for each of its sub items.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

open class SpidItemView(open val fragment: Fragment, val item: SpidItem) : ListItem3(item.layout?.getDrawableResId() ?: R.layout.spid_null_view) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        SpidViewMapper.mapItem(fragment, view, item)
        // A non-clickable item gets a null listener, so no tap handler is set.
        setClickListener(
            if (item.isClickable) View.OnClickListener { navigate() }
            else null
        )
        // Each sub item recursively becomes its own SpidItemView, placed at its key's position id.
        item.forEachSubItems { key, value -> addTo(key.spidPositionId, SpidItemView(fragment, value)) }
        if (item.mappedItems?.isNotEmpty() == true) {
            BundleHelper.iconResolver.clearViewState(view, item)
        }
        return view
    }

    open fun navigate() {
        RedirectHelper.navigate(item, fragment)
    }
}

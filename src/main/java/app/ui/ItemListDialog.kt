/*
 * Shows one bottom sheet row per ActionItem3. Tapping a row reports that item's actionId through
 * contentHolder.setDimensionPx and then dismisses the sheet. The title comes from the arguments,
 * falling back to the pick_a_reason string. The items, by contrast, live only in a field that
 * create sets.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.cm_prod.bad.R

class ItemListDialog : BottomSheetFragment<DimensionAware>() {

    private val title: String? by lazy { arguments?.getString("EXTRA_TITLE") }

    /**
     * While this is null, createContentView adds no rows and only the header is shown.
     */
    private var items: ArrayList<ActionItem3>? = null

    override fun createContentView(): View {
        val text = title ?: getDecodedString(R.string.pick_a_reason)
        // Whether the header shows its title bar depends on FeatureFlags.isTitleBarEnabled.
        val builder = BottomSheetHeaderItem(text, this, FeatureFlags.isTitleBarEnabled())
        items?.let {
            for (item in it)
                // Each row's listener captures its own item, so a tap reports that row's actionId.
                builder.addChildren(BottomSheetItem(item.title, item.icon, View.OnClickListener { v ->
                    onItemClicked(this, item, v)
                }))
        }

        return builder.createView(LayoutInflater.from(context), null)
    }

    /** Told of the action picked in the list: its id comes through setDimensionPx. */
    interface ListSelectorListener : DimensionAware {
        override fun handleEvent(baseDialog: BaseDialog) = DimensionAware.Defaults.validateValue(this, baseDialog)
    }

    companion object Factory {

        fun create(list: ArrayList<ActionItem3>, title: String? = null): ItemListDialog {
            val fragment = ItemListDialog()
            fragment.arguments = Bundle().apply {
                putString("EXTRA_TITLE", title)
            }
            fragment.items = list
            return fragment
        }

        private fun onItemClicked(s: ItemListDialog, item: ActionItem3, view: View) {
            // Unlike ChoiceDialog, the id is reported before the dismissal.
            s.contentHolder?.setDimensionPx(item.actionId)
            s.dismiss()
        }
    }
}

package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import com.google.android.material.card.MaterialCardView

/**
 * An adapter that manages [PagingItem]s that can be selected and grouped into sections.
 *
 * Sections are defined in [SpidSection] as a hash map of their items. Children of a collapsed
 * section are hidden until the section is expanded.
 *
 * Items can be selected; the adapter tracks the checked items and the selected sub-items.
 */
class SelectableSectionAdapter(private val callback: BindContext) : PagingAdapter(callback) {

    /**
     * The list of checked items.
     */
    private var checkedItems = mutableListOf<PagingItem>()
    private var showCheckbox = false // Internal checkbox show/hide state
    private var enableCheckbox = true // Internal checkbox enabled/disabled state
    private val sectionItems: HashMap<SpidSection, List<PagingItem>> = hashMapOf()
    private var selectedSubItems: MutableList<SpidItem> = mutableListOf()

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every view holder this adapter creates must be an ItemViewHolder; any other type fails
        // this cast.
        bindItem(holder as ItemViewHolder, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Shorten the item animations used when sections expand or collapse
        (recyclerView.itemAnimator)
            ?.run {
                // Durations are in milliseconds.
                addDuration = 300L
                removeDuration = 300L
                moveDuration = 350L
            }
    }

    override fun bindItem(holder: ItemViewHolder, position: Int) {
        // Item view can be either a checkbox control or an item with a sub-list (required for sub-items checkbox binding)
        (holder.item as? CheckboxControl)?.let {
            it.setShowCheckbox(showCheckbox)
            it.setEnableCheckbox(enableCheckbox)
        }
        this.forEachSubItemView(holder, position) { itemView, subItem, _ ->
            // Sub-item views are disabled and their checkboxes shown while checkboxes are shown
            itemView.isEnabled = !showCheckbox
            val checkbox = itemView.findViewById<StyledTextView?>(R.id.spid_technical_checkbox)
            checkbox?.let {cb ->
                cb.setVisible(showCheckbox)
                // The checkbox shows the adapter's selection; a recycled view's previous listener
                // is dropped first so it does not report the change.
                cb.setOnCheckedChangeListener(null)
                cb.isChecked = selectedSubItems.contains(subItem)
                // Equivalent to enableCheckbox || cb.isChecked: when checkboxes are disabled,
                // boxes that are already checked stay enabled.
                cb.isEnabled = !(!enableCheckbox && !cb.isChecked)
            }
        }
        super.bindItem(holder, position)
        // Listeners are set after the base binding and replaced on each bind, so a recycled view
        // reports the sub-item and holder of its current position.
        this.forEachSubItemView(holder, position) { itemView, subItem, item ->
            val checkbox = itemView.findViewById<StyledTextView?>(R.id.spid_technical_checkbox)
            checkbox?.let { cb ->
                cb.setOnCheckedChangeListener { _, isChecked ->
                    updateSelectedSubItem(subItem, isChecked)
                    callback.onItemClick(subItem, holder, item)
                }
            }
        }
    }

    /**
     * Returns the checked items and the selected sub-items.
     */
    fun getSelectedItems(): List<SpidItem> {
        // Only SpidItem payloads are returned, with checked items first and selected sub-items
        // after them.
        return checkedItems
            .map {it.payload}
            .filterIsInstance<SpidItem>() + selectedSubItems
    }

    /**
     * Toggle the item at the given position and update the adapter.
     * If [PagingItem] is also of type [Checkable], then it will
     * change its internal value.
     */
    fun toggleItem(item: PagingItem, position: Int) {
        (item as? Checkable)?.toggle()
        updateCheckedItem(item)
        notifyItemChanged(position)
    }

    fun showCheckboxes() {
        showCheckbox = true
        notifyDataSetChanged() // required as all items need to render an empty checkbox space
    }

    fun hideCheckboxes() {
        showCheckbox = false
        notifyDataSetChanged() // required as all items need to render an empty checkbox space
    }

    fun isShowCheckbox(): Boolean {
        return showCheckbox
    }

    fun enableCheckboxes() {
        enableCheckbox = true
        notifyDataSetChanged() // required as all items need to render an enabled and disabled checkbox
    }

    fun disableCheckboxes() {
        enableCheckbox = false
        notifyDataSetChanged() // required as all items need to render an enabled and disabled checkbox
    }

    private fun updateCheckedItem(item: PagingItem) {
        if (item is Checkable) {
            if (item.isChecked) {
                checkedItems.add(item)
            } else {
                checkedItems.remove(item)
            }
        }
    }

    private fun updateSelectedSubItem(subItem: SpidItem, isChecked: Boolean) {
        // A sub-item is added only once.
        if (isChecked && !selectedSubItems.contains(subItem)) {
            selectedSubItems.add(subItem)
        } else if (!isChecked) {
            selectedSubItems.remove(subItem)
        }
    }

    // Sections

    fun setSectionItems(section: SpidSection, items: ArrayList<PagingItem>) {
        sectionItems[section] = items
    }

    private fun getSectionChildren(sectionItems: HashMap<SpidSection, List<PagingItem>>, section: SpidSection): List<PagingItem> {
        // A section's stored list includes its header; the children are every entry whose payload
        // is not the header item.
        return sectionItems[section]?.filter {it.payload != section.sectionHeaderItem} ?:listOf()
    }

    fun collapseSection(section: SpidSection, position: Int) {
        val sectionItems = getSectionChildren(sectionItems, section)
        items?.removeAll(sectionItems)
        // Children sit directly after the header, so with the header at 4 and 3 children,
        // positions 5 to 7 are removed.
        notifyItemRangeRemoved(position + 1, sectionItems.size)
        // Refresh the section header
        notifyItemChanged(position)
    }

    fun expandSection(section: SpidSection, position: Int) {
        val sectionItems = getSectionChildren(sectionItems, section)
        // Children are reinserted right after the header at position.
        items?.addAll(position + 1, sectionItems)
        notifyItemRangeInserted(position + 1, sectionItems.size)
        // Refresh the section header
        notifyItemChanged(position)
    }

    fun findSectionHeader(item: PagingItem): SpidSection? {
        sectionItems.keys.forEach {
            // The first entry of each section list is taken as its header, so every stored list
            // must be non-empty.
            val sectionItem = sectionItems[it]?.get(0)
            if (sectionItem == item) {
                return it
            }
        }
        return null
    }

    // Hooks on PagingAdapter...

    override fun setItems(items: ArrayList<PagingItem>, storeLastItem: Boolean) {
        val filteredItems = ArrayList<PagingItem>()
        // Filter out children of collapsed sections
        var i = 0
        // The step is the whole section list size, header included: a collapsed section of 4 items
        // at index 2 keeps index 2 and resumes at 6. Children must follow their header in items.
        while (i < items.size) {
            filteredItems.add(items[i])
            var step: Int = 1
            val section = findSectionHeader(items[i])
            if (section != null && section.isCollapsed()) {
                step = sectionItems[section]?.size ?: 1
            }
            i += step
        }
        super.setItems(filteredItems, storeLastItem)
        // Find selected items
        checkedItems = mutableListOf()
        // Sub-item selections come from the unfiltered items, so those inside collapsed sections
        // still count; checked items are rebuilt from the visible ones only.
        selectedSubItems = items.map {it.payload}
            .filterIsInstance<SpidItem>()
            .filter { it.isSubSelectableList }
            .mapNotNull { item -> item.getDefaultMappedSubItems()?.filter { subItem -> subItem.selectionState == SpidItem.SelectionState.SELECTED } }
            .flatten()
            .toMutableList()
        checkSelectableItems(filteredItems)
    }

    override fun clearItems() {
        super.clearItems()
        checkedItems.clear()
        selectedSubItems.clear()
    }

    override fun appendItems(items: ArrayList<PagingItem>) {
        super.appendItems(items)
        // Appended items add to the existing selection rather than resetting it.
        checkSelectableItems(items) // Find selected items
    }

    private fun checkSelectableItems(items: ArrayList<PagingItem>) {
        // Only Checkable items with a selectable SpidItem payload that are already checked are
        // recorded.
        items.filter { (it.payload as? SpidItem)?.isSelectable ?: false }
            .forEach {
                updateCheckedItem(it)
            }
    }

    override fun addItem(item: PagingItem) {
        // The item is registered before the base adapter adds it.
        updateCheckedItem(item)
        super.addItem(item)
    }

    override fun isHeaderItem(item: PagingItem?): Boolean {
        return item is ToggleState
    }

    // Helpers

    private fun forEachSubItemView(holder: ItemViewHolder, position: Int, action: (View, SpidItem, PagingItem) -> Unit) {
        val item = items?.get(position) ?: return
        val spidItem = item.payload as? SpidItem ?: return
        if (!spidItem.isSubSelectableList) return
        // Sub-items are bound only when the item view wraps a MaterialCardView
        val isSubSelectableList = ViewHelper2.getOnlyChild(holder.item) as? MaterialCardView ?: return
        // The sub-item views are the children of the view two single-child levels below the item
        // view.
        val subItemContainer = findSubItemContainer(holder) ?: return
        subItemContainer.childSequence()?.forEachIndexed { index, itemView ->
            val subItem = spidItem.getDefaultMappedSubItems()?.get(index)
            if (subItem != null) {
                action(itemView, subItem, item)
            }
        }
    }

    private fun findSubItemContainer(holder: ItemViewHolder): ViewGroup? {
        val item1 = ViewHelper2.getOnlyChild(holder.item) ?: return null
        val item2 = ViewHelper2.getOnlyChild(item1) ?: return null
        return item2 as? ViewGroup
    }
}

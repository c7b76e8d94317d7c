/*
 * Base row view that indexes its descendant views by resource name when built and rebinds them
 * from a SpidItem on each bind. The init walk pulls out the overflow and contextual buttons and
 * stores every other view with an id in viewsById. The lazy textViews, imageViews and customViews
 * maps are filtered from that map on first access. bindData resets those views and lets
 * SpidViewMapper fill this view. The first such bind then attaches sub-item layouts into their
 * position containers, and later binds remap the already attached children by index.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

abstract class ActionContainer(context: Context, protected val fragment: Fragment, @LayoutRes layout: Int) : CheckableItemView3(context, layout) {
    /**
     * Keyed by the resource name returned by ViewHelper2.getResourceName and filled only during
     * init; if two views share a name, the one visited later in the depth-first walk replaces the
     * earlier entry.
     */
    val viewsById = HashMap<String, View>()
    /**
     * Evaluated once, on first access, so a TextView that is gone at that moment is never reset by
     * later binds, even if it becomes visible afterwards.
     */
    val textViews: Map<String, TextView> by lazy {
            viewsById
                    .filterValues { it is TextView && !ViewUtils.isGone(it) }
            .mapValues { it.value as TextView }
    }
    val imageViews: Map<String, ImageView> by lazy {
            viewsById
                    .filterValues { it is ImageView && !ViewUtils.isGone(it) }
            .mapValues { it.value as ImageView }
    }

    /**
     * Unlike the text and image maps, this keeps ValueBindable views whatever their visibility.
     */
    private val customViews by lazy { viewsById.filterValues { it is ValueBindable } }

    var overflowButton: View? = null
    var contextualButton: View? = null
    /**
     * Starts false and is set true by the first fillSubItems call, never back, so it decides
     * whether sub-items are attached or only remapped.
     */
    private var fillingSubItems = false

    override fun isCheckableItem() = false

    /**
     * Indexes only the children present once the superclass constructor has finished; views added
     * later are not in viewsById.
     */
    init {
        // fill views Map
        collectViews(this)
    }

    /**
     * Depth-first: the overflow and contextual views are kept apart and their subtrees are not
     * visited, so nothing inside them reaches viewsById; a view with NO_ID is not stored, but its
     * children are still visited.
     */
    private fun collectViews(v: View) {
        if (v.id == R.id.overflow) {
            overflowButton = v
            return
        }
        if (v.id == R.id.contextual) {
            contextualButton = v
            return
        }
        if (v.id != View.NO_ID) {
            viewsById[ViewHelper2.getResourceName(v.id, resources)] = v
        }
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                collectViews(v.getChildAt(i))
            }
        }
    }

    override fun bindData(data: Any?, extraData: PagingItem) {
        if (data !is SpidItem) return

        // First unbind the view on the views Map
        textViews.values.forEach { textView ->
            textView.text = null
            // Text views holding a click listener lose it and are hidden, so an action from the
            // previous item does not remain unless the mapper restores it.
            if (textView.hasOnClickListeners()) {
                textView.setOnClickListener(null)
                textView.visibility = View.GONE
            }
        }

        imageViews.values.forEach { imageView ->
            imageView.setTag(R.id.spid_technical_image_url, null)
            imageView.setImageResource(R.drawable.transparent_pixel)
        }

        customViews.values.forEach { customView ->
            customView.visibility = View.GONE
        }

        // Generic mapping and sub-item handling run only when canBindItem returns false, which is
        // the default; a subclass returning true still gets the click listener and bindMappedItems
        // below.
        if (!canBindItem(data)) {
            SpidViewMapper.mapItem(fragment, this, data)
            if (fillingSubItems) {
                bindSubItems(data)
            } else {
                fillSubItems(data)
            }
        }

        if (data.isClickable) {
            // The listener goes on the single child when getOnlyChild finds one;
            // setupClickListener leaves this case to bindData.
            ViewHelper2.getOnlyChild(this)?.setOnClickListener(clickListener)
        }

        bindMappedItems(data)
    }

    open fun bindMappedItems(item: SpidItem) {
        if (item.mappedItems != null) {
            BundleHelper.iconResolver.clearViewState(this, item)
        }
    }

    protected open fun canBindItem(item: SpidItem): Boolean {
        return false
    }

    /**
     * Falls back to the superclass setup only for a read-only ToggleState or when there is no
     * single child to receive the listener.
     */
    override fun setupClickListener(extraData: PagingItem, clickListener: BindContext) {
        if ((extraData is ToggleState && extraData.readOnly) || ViewHelper2.getOnlyChild(this) == null) {
            super.setupClickListener(extraData, clickListener)
        }
    }

    private fun fillSubItems(data: SpidItem) {
        // fill sub items to get the child layouts
        fillingSubItems = true
        if (data.isSubSelectableList) {
            val fragment = fragment
            if (fragment is SelectableListFragment) {
                val itemsCount = fragment.adapter.items.orEmpty().size
                // Example: minimum 1, maximum 5, 3 items gives 1 < 3, so all boxes are enabled;
                // minimum 3, maximum 5, 3 items gives false, so only checked boxes stay enabled.
                val enableCheckBox = fragment.minimumElements < itemsCount || itemsCount > fragment.maximumElements
                data.forEachSubItems { mappedSubItem, item ->
                    findViewById<ViewGroup>(mappedSubItem.spidPositionId)?.let { subContainer ->
                        MapPosition.attachItem(fragment, item, subContainer).itemView?.run {
                            val checkBox = findViewById<StyledTextView>(R.id.spid_technical_checkbox)
                            if (checkBox != null) {
                                checkBox.isChecked = item.isSelected
                                ShapeData.setVisible(checkBox, fragment.startInSelectableState)
                                // A checked box stays enabled regardless, so it can still be
                                // unchecked.
                                checkBox.isEnabled = enableCheckBox || checkBox.isChecked
                            }
                        }
                    }
                }
                // For a sub-selectable item whose fragment is not a SelectableListFragment,
                // neither branch attaches any sub-item.
                return
            }
        } else {
            data.forEachSubItems { mappedSubItem, item ->
                findViewById<ViewGroup>(mappedSubItem.spidPositionId)?.let { subContainer ->
                    MapPosition.attachItem(fragment, item, subContainer)
                }
            }
        }
    }

    /**
     * The first search starts from rootView, the top of the hierarchy this view is attached to;
     * recursive calls pass the sub-item's own child view instead.
     */
    private fun bindSubItems(data: SpidItem, parent: View = rootView) {
        data.forEachSubItemsIndexed { mappedSubItem, item, index ->
            bindSubItem(parent, mappedSubItem, item, index)
        }
    }

    private fun bindSubItem(parent: View, itemPosition: MappedSubItem, item: SpidItem, index: Int) {
        parent.findViewById<ViewGroup>(itemPosition.spidPositionId)?.takeUnless { it is ExpandableLinearLayout }?.let {
            // Picks the child by position, relying on children having been attached in the same
            // order that forEachSubItemsIndexed visits them; ExpandableLinearLayout containers are
            // skipped.
            val childView = it.getChildAt(index)
            item.layout?.let { layout ->
                // clear the texts flow of layouts that contain one
                if (SpidLayouts.editorialLayouts.contains(ViewHelper2.getDrawableResId(layout))) {
                    // Items already in the texts flow are removed before remapping, so the mapper
                    // starts from an empty flow instead of adding to the previous item's texts.
                    childView.findViewById<LinkFlow>(RowIds.textsFlowId())?.removeItemsFromParent()
                }
            }
            SpidViewMapper.mapItem(fragment, childView, item)
            bindSubItems(item, childView)
        }
    }

}

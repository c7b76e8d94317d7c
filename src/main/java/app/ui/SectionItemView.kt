/*
 * Builds a form section view with an optional header and a list of child item views, and keeps its
 * collapsed state in one field. The collapsed field is shared by the header click listener,
 * syncCollapsed and getExpandedText, so syncCollapsed has an effect only after onCreateView has
 * installed that listener.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class SectionItemView(
    fragment: Fragment,
    private val section: SpidSection,
    private val collapsibleEnabled: Boolean
) : SpidItemView(fragment, SpidItem(layout = getResourceName(R.layout.spid_item_generic_section))) {

    @IdRes
    private val holderId: Int = R.id.spid_section_holder
    private var headerItem: SpidItemView? = null
    private val items: List<SpidItemView>
    private var expandable: Boolean
    private var collapsed: Boolean = false
    private val formParameterName: String

    init {
        headerItem = section.sectionHeaderItem?.let { SpidItemView(fragment, it) }
        items = section.contentItems().map { MapPosition.createItemView(fragment, it) }
        // Collapsing needs both the section's collapsible action and the caller's flag; if either
        // is false, bindHeader installs no click listener.
        expandable = section.hasCollapsibleAction() && collapsibleEnabled
        collapsed = section.isCollapsed()

        formParameterName = section.properties?.formParameterName ?: ""
    }

    fun getSection(): SpidSection = this.section

    fun isCollapsible(): Boolean {
        // Returns the constructor flag alone, not combined with the section's action the way
        // expandable is.
        return collapsibleEnabled
    }

    fun getFormParameterName(): String {
        return formParameterName
    }

    fun getExpandedText(): String {
        // Gives "true" while the section is expanded and "false" while it is collapsed.
        return (!this.collapsed).toString()
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val itemView = super.onCreateView(inflater, parent)
        // Content children are added before the header; the header goes through addItem so that it
        // lands in the section_header view, not in the content holder.
        addChildren(*items.toTypedArray())
        headerItem?.let {
            addItem(it)
        }
        bindHeader(itemView)
        return itemView
    }

    override fun findHolder(root: View): ViewGroup {
        return root.findViewById(holderId)
    }

    /**
     * Always records the child; if the view already exists, it also inflates the child at once
     * into section_header, and that view must exist because the cast fails on null.
     */
    private fun addItem(child: SpidItemView) {
        children.add(child)
        // Already bound
        itemView?.let { view ->
            val context = view.context
            val inflated = listOf(child)
            val inflater = LayoutInflater.from(context)
            val headerHolder = view.findViewById<View?>(R.id.section_header) as ViewGroup
            inflateChildren(inflated, inflater, headerHolder)
        }
    }

    private fun bindHeader(root: View) {
        val headerIcon = root.findViewById<ImageView?>(R.id.icon_collapse)
        val header = root.findViewById<ViewGroup?>(R.id.header_title_icon)
        val holder = root.findViewById<CollapsibleLinearLayout>(holderId)
        holder.setExpandable(expandable)
        holder.setExpanded(!collapsed)
        if (expandable && header != null) {
            // Visibility is set only here; later clicks change just the expanded state and the
            // icon.
            holder.setVisible(!collapsed)
            headerIcon?.setImageResOrHide(if (collapsed) R.drawable.spid_ic_unfold_more else R.drawable.spid_ic_unfold_less)
            header.setOnClickListener {
                this.collapsed = !this.collapsed

                headerIcon?.setImageResource(if (this.collapsed) R.drawable.spid_ic_unfold_more else R.drawable.spid_ic_unfold_less)

                holder.setExpanded(!this.collapsed)
            }
        }
    }

    fun syncCollapsed(section: SpidSection) {
        // Replays the header click so that the flag, icon and holder change together; it does
        // nothing when the section is not expandable, when the states already match, or before the
        // view exists.
        if (expandable && collapsed != section.isCollapsed()) {
            val view = itemView
            if (view != null) {
                // Emulate click action
                view.findViewById<ViewGroup?>(R.id.header_title_icon)?.callOnClick()
            }
        }
    }

}

/*
 * Renders one category row with an optional label, a category icon, the current category text and
 * a chevron, each looked up lazily from the inflated layout. onCreateView fills the row from the
 * constructor arguments and then calls setOption, which callers can call again later to switch the
 * shown category. The clickable flag drives the row's look: when it is false the listener is
 * attached, and the divider, chevron and selectable background are shown.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.cm_prod.bad.R

class CategoryItemView(
    private val label: String? = null,
    private val option: Category? = null,
    private val iconRes: Int = R.drawable.ic_arrow_right,
    private val clickable: Boolean = false,
    listener: View.OnClickListener
) : ListItem3(R.layout.re_molecule_pfm_category_item_edition) {

    /** Label */
    private val titleTv: TextView? by viewOf(R.id.title)
    /** Chevron */
    private val editIcon: ImageView? by viewOf(R.id.edit)
    /** Category icon */
    private val categoryIcon: ImageView? by viewOf(R.id.icon)
    /** Current category text */
    private val valueTv: TextView? by viewOf(R.id.value)
    private val divider: View? by viewOf(R.id.lisa_divider)
    private val holder: ViewGroup? by viewOf(R.id.holder)

    /**
     * The listener is attached only when clickable is false, the same case in which onCreateView
     * shows the chevron and the selectable background.
     */
    init {
        if (!clickable) {
            this.clickListener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val rootView = super.onCreateView(inflater, parent)
        if (label != null) {
            titleTv?.text = label
            titleTv?.isVisible = true
        }
        editIcon?.setImageResource(iconRes)
        // Init value
        setOption(option)
        divider?.setVisible(!clickable)
        editIcon?.setVisible(!clickable)

        // Resource id 0 clears the background, so a row built with clickable true gets no
        // selectable background.
        holder?.setBackgroundResource(if (!clickable) ThemeAttributes.selectableBackgroundId else 0)
        return rootView
    }

    /**
     * Can be used to change the displayed category
     */
    fun setOption(option: Category?) {
        // A null category shows fixed placeholder text and the generic icon; the text is set only
        // when the value view has a context.
        if (option == null) {
            valueTv?.text = valueTv?.context?.let { "Sélectionner une catégorie" }
            categoryIcon?.setImageResource(R.drawable.ic_autres_categories)
        } else {
            valueTv?.text = option.label
            categoryIcon?.let {
                it.setCategoryIcon(option)
            }
        }
    }

}

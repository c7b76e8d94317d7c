package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A server item that holds form inputs: its requirements are the input items placed in the
 * holders of its view, and the whole group can be shown or hidden.
 */
open class FormItemGroup(fragment: Fragment, item: SpidItem) : SpidItemView(fragment, item) {

    /** The input items of this group, in the order they were added (its leftItems, which the form's allElements walks). */
    val requirements: ArrayList<FormComponent> get() = leftItems

    /** The inflated view, null until onCreateView has run. */
    val view: View?
        get() = itemView

    private var visible = true

    /** Whether the group is shown (see [setVisible]). */
    fun isDisplayed(): Boolean = visible

    /** Shows or hides the group; a view inflated later takes the last state. */
    fun setVisible(isVisible: Boolean) {
        visible = isVisible
        itemView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        super.onCreateView(inflater, container).also {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
}

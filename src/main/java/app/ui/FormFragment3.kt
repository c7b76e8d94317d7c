/*
 * Form screen base that supplies the form layout and the validate and cancel button layouts. It
 * refreshes its actions after every element change.
 */
package app.ui

import com.cm_prod.bad.R

abstract class FormFragment3 : ButtonFragment() {
    private val layoutRes: Int = R.layout.re_fragment_form_layout

    override val layoutId: Int get() = layoutRes

    override val validateLabelRes: Int get() {
        return R.layout.re_element_formitem_button_validate
    }

    override val cancelLabelRes: Int get() {
        return R.layout.re_element_formitem_button_cancel
    }

    override fun onElementsChanged() {
        super.onElementsChanged()
        refreshActions()
    }
}

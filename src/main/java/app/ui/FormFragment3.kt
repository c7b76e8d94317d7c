package app.ui

import com.cm_prod.bad.R

abstract class FormFragment3 : ButtonFragment() {
    private val layoutRes: Int = R.layout.re_fragment_form_layout

    override fun getLayoutId(): Int = layoutRes

    override fun getValidateLabelRes(): Int {
        return R.layout.re_element_formitem_button_validate
    }

    override fun getCancelLabelRes(): Int {
        return R.layout.re_element_formitem_button_cancel
    }

    /**
     * Form elements are prepared again on every change, after the base class has handled it.
     */
    override fun onElementsChanged() {
        super.onElementsChanged()
        prepareFormElements(elements)
    }
}

package app.ui

import com.cm_prod.bad.R

// A switch form item formatted as a checkbox
class CheckboxItem(title: String?, description: String? = null, checked: Boolean = false): SwitchFormItem(R.layout.re_element_item_form_checkbox, title, description, checked = checked)

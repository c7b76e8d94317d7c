/*
 * Spinner form item wrapping items in a ListSpinnerAdapter, typed by T.
 */
package app.ui

import com.cm_prod.bad.R

class SpinnerFormItem<T>(title: String?, items: List<T>, onItemSelected: ((T) -> Unit)?, value: T?): SpinnerFormItem2<T>(id = R.layout.re_form_item_spinner, adapter = ListSpinnerAdapter(items), value = value, title = title, listener = onItemSelected)

/*
 * Passes text and onClick to ButtonItem2 with the validate layout.
 */
package app.ui

import com.cm_prod.bad.R

class ValidateButtonItem(text: String, onClick: () -> Unit): ButtonItem2(R.layout.re_element_formitem_button_validate, text, onClick)

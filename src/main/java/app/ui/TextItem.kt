package app.ui

import com.cm_prod.bad.R

/**
 * A list row showing one line of text (for example the empty-list message of a widget).
 */
class TextItem(text: CharSequence?) : ListItem(R.layout.re_element_text_item, text)

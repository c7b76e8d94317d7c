package app.ui

import com.cm_prod.bad.R

/**
 * listitem buttons
 * @param title : title
 * @param onClick : on item click
 */
class ElementButton(title: String, onClick: () -> Unit): ButtonItem2(
    layoutRes = R.layout.re_element_button,
    text = title,
    onClick = onClick,
)

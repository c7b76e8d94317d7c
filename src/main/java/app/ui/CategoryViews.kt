package app.ui

import android.widget.ImageView
import android.widget.TextView

/**
 * The icon of [category]; without a category the view is hidden.
 */
fun ImageView.setCategoryIcon(category: Category?) = setImageResOrHide(category?.getIconRes(context))

/** The same as [setCategoryIcon]. */
fun ImageView.loadCategoryIcon(category: Category?) = setCategoryIcon(category)

/**
 * Shows [count], in [color] when one is given (a category's start colour); otherwise the text
 * keeps its colour.
 */
fun TextView.setLabelWithColor(count: Int, color: Int?) {
    text = count.toString()
    color?.let { setTextColor(it) }
}

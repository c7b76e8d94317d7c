/*
 * Subheader row showing a title and an optional Money value formatted with
 * SYMBOL_AMOUNT_FORMATTER, taken from a String, a Pair or a SubHeaderContent.
 */
package app.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

internal class SubheaderRow2 @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.re_molecule_list_subheader) :
    BaseItemView(context, layoutId) {

    private val titleView = findViewById<TextView>(R.id.title)
    private val valueView = findViewById<BadTextView>(R.id.value)
    private val iconView = findViewById<ImageView>(R.id.icon)

    override fun bindData(data: Any?, viewModel: PagingItem) {
        // Reset first so a recycled row never keeps an icon from earlier data.
        iconView.setVisible(false)
        when (data) {
            is String -> {
                titleView.setTextOrHide(data)
                valueView.setVisible(false)
            }

            is Pair<*, *> -> {
                // A first element that is not a String, or a second that is not Money, becomes
                // null for setTextOrHide.
                titleView.setTextOrHide(data.first as? String)
                valueView.setTextOrHide((data.second as? Money)?.format(Money.SYMBOL_AMOUNT_FORMATTER))
            }

            is SubHeaderContent -> {
                titleView.setTextOrHide(data.key)
                valueView.setTextOrHide(data.value?.format(Money.SYMBOL_AMOUNT_FORMATTER))
                // Only this branch shows the icon; String, Pair and unknown data leave it hidden.
                data.icon?.let {
                    iconView.setImageDrawable(it)
                }
                iconView.setVisible(data.icon != null)
            }
            else -> {
                // Unknown data, including null, hides title, value and icon.
                titleView.setVisible(false)
                valueView.setVisible(false)
            }
        }
    }
}

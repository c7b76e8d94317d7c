/*
 * Shows a money amount as two texts from CurrencyFormatter2 over a background tinted by an item
 * template. The integer view gets the amount rounded down to a whole number, and the fractional
 * view gets the fraction and symbol text. Both views are looked up once, on first use, and then
 * reused.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.cm_prod.bad.R

class AmountView : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
        super(context, attrs, defStyle)

    /**
     * A null amount leaves the view and its texts unchanged; a null template falls back to DEFAULT
     * for the tint.
     */
    fun setAmount(money: Money?, template: SpidItem.ItemTemplate?) {
        if (money != null) {
            visible = true

            (background as? GradientDrawable)
                ?.setColor((template ?: SpidItem.ItemTemplate.DEFAULT).getColor(context))

            integerView()?.text = CurrencyFormatter2.formatWithoutSymbol(money)
            fractionalView()?.text = CurrencyFormatter2.formatWithSymbol(money)
        }
    }

    private fun integerView(): TextView? {
        return integerViewLazy.value
    }

    private fun fractionalView(): TextView? {
        return fractionalViewLazy.value
    }

    private val integerViewLazy = lazy<TextView> { findViewById(R.id.integer) }
    private val fractionalViewLazy = lazy<TextView> { findViewById(R.id.fractional) }
}

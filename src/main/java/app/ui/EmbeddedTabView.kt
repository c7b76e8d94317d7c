/*
 * Supplies the tab views for a tab indicator by inflating the embedded tab layout once for each
 * tab and putting that tab's title on it.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * Implementation of [TabIndicatorLayout] that creates each tab from the embedded tab layout, showing the title
 */
class EmbeddedTabView : TabIndicatorLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The title is set only when the inflated root is a TextView; otherwise the view is returned
     * without text.
     */
    override fun createTabView(parent: View, title: CharSequence?, index: Int): View {
        val view =
            parent.inflateView(R.layout.re_element_embedded_tab)
        (view as? TextView)?.text = title
        return view
    }

}

/*
 * Tab indicator layout whose tabs are each inflated from one layout resource, with the tab title
 * written into the inflated view.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R

class EmbeddedTabView2 : TabIndicatorLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun createTabView(parent: View, title: CharSequence?, index: Int): View {
        val v = parent.inflateView(R.layout.spid_element_embedded_tab)
        (v as? TextView)?.run {
            text = title
        }
        return v
    }
}

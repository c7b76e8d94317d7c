/*
 * For the generic chart layout, passes the item's chart to chart_view; a missing item, chart or
 * view leaves the view untouched.
 */
package app.ui

import android.view.View
import com.cm_prod.bad.R

class ChartItemBinder : LayoutViewRule(R.layout.spid_item_generic_chart) {
    override fun onBind(view: View, item: SpidItem?) {
        val chart = item?.chart

        if (chart != null) {
            val chartView = view.findViewById<ChartContainerView>(R.id.chart_view)

            chartView?.setChart(chart)
        }
    }
}

/*
 * Binds an analytics event into the same card layout as the list row. The parameters view gets the
 * event's details text instead of its description. AnalyticsDetailFragment uses this view.
 */
package app.ui

import android.content.Context
import android.widget.TextView

class AnalyticsCardView(context: Context) :
    BaseItemView(context, R.layout.re_molecule_tracking_analytics_card) {

    private val typeView: TextView = findViewById(R.id.type)
    private val timeView: TextView = findViewById(R.id.time)
    private val parametersView: TextView = findViewById(R.id.parameters)

    override fun bindData(data: Any?, item: PagingItem) {
        // A failed cast leaves card null, and every view then receives null.
        val card = data as? AnalyticsTracker3.AnalyticsEvent
        ShapeData.setTextOrHide(typeView, card?.type?.type)
        ShapeData.setTextOrHide(timeView, card?.date)
        ShapeData.setTextOrHide(parametersView, card?.getDetailsText())
    }
}

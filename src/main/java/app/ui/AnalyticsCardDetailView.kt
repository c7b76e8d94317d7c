/*
 * Binds an analytics event into the tracking card layout for list rows. Each of its type, date and
 * description goes to ShapeData.setTextOrHide.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView

class AnalyticsCardDetailView(context: Context) :
    BaseItemView(context, R.layout.re_molecule_tracking_analytics_card) {

    private val typeView: TextView = findViewById(R.id.type)
    private val timeView: TextView = findViewById(R.id.time)
    private val descriptionView: TextView = findViewById(R.id.parameters)

    /**
     * Clicks are taken from the root_clickable_content view, not from the whole card.
     */
    override fun getClickableRoot() = findViewById<View>(R.id.root_clickable_content)

    override fun bindData(data: Any?, item: PagingItem) {
        // Data that is not an AnalyticsEvent becomes null, so all three views receive null.
        val card = data as? AnalyticsTracker3.AnalyticsEvent
        ShapeData.setTextOrHide(typeView, card?.type?.type)
        ShapeData.setTextOrHide(timeView, card?.date)
        ShapeData.setTextOrHide(descriptionView, card?.getDescription())
    }
}

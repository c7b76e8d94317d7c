/*
 * Shows one analytics event from the launching intent as a single list row. The user can mail its
 * text either by tapping the row or with the mailto menu item.
 */
package app.ui

import android.os.Bundle
import android.view.MenuItem

class AnalyticsDetailFragment : RecyclerFragment2() {

    /**
     * Resolved once, on first access, and that access happens in onCreate through showCard. It
     * stays null if there is no activity, no extra, or the extra is not an AnalyticsEvent.
     */
    val card: AnalyticsTracker3.AnalyticsEvent? by lazy {
        activity?.let { activity ->
            val extra = activity.intent?.getSerializableExtra("EXTRA_ANALYTICS_CARD") as? AnalyticsTracker3.AnalyticsEvent
            extra
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onOptionsItemSelected would never receive the mailto item.
        setHasOptionsMenu(true)

        showCard()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.mailto) {
            activity?.let { activity ->
                IntentHelper.sendEmail(activity, null, null, card?.getMailText().toString())
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showCard() {
        val items = ArrayList<PagingItem>()
        // The row carries the card even when it is null, so the list always has exactly one row.
        items.add(PagingItem(-5501, card, true))

        replaceItems(items)
    }

    /**
     * The view type is ignored, so every row is an AnalyticsCardView.
     */
    override fun createViewHolder(viewType: Int): ListItemView {
        return AnalyticsCardView(context!!)
    }

    override fun onItemClick(data: Any?, holder: ItemViewHolder, item: PagingItem) {
        activity?.let { activity ->
            IntentHelper.sendEmail(activity, null, null, card?.getMailText().toString())
        }
    }
}

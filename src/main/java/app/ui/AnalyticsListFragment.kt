/*
 * Lists tracked analytics events in reverse of the order getEvents returns them. Tapping a row
 * opens its detail screen.
 */
package app.ui

class AnalyticsListFragment : RecyclerFragment2() {

    override fun onResume() {
        super.onResume()
        // The list is reloaded on every resume, so events tracked on other screens appear on
        // return. It is copied first so later changes to the tracker list do not affect this pass.
        showCards(ArrayList(AnalyticsTracker3.getEvents()))
    }

    private fun showCards(events: ArrayList<AnalyticsTracker3.AnalyticsEvent>) {
        val items = ArrayList<PagingItem>()
        val itemList: Collection<PagingItem> = events.asIterable().map { item ->
            PagingItem(-5501, item, true)
        }
        // For example, events [a, b, c] are shown as c, b, a.
        items.addAll(itemList.reversed())

        replaceItems(items)
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        return AnalyticsCardDetailView(context!!)
    }

    override fun onItemClick(data: Any?, holder: ItemViewHolder, item: PagingItem) {
        // Data that is not an event is passed as null, which opens a detail screen with no card.
        openDetail(data as? AnalyticsTracker3.AnalyticsEvent)
    }

    private fun openDetail(event: AnalyticsTracker3.AnalyticsEvent?) {
        startActivity(
            AnalyticsDetailActivity.createIntent(
                context!!,
                event
            )
        )
    }
}

package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
* A [RecyclerRouter] whose loading state is shown on the given [RecyclerView] and refreshed through its [PagingAdapter].
*
* @param pagingRecyclerView a [RecyclerView] used to display loading status
* @param itemHandler The [ItemHandler] to use.
* @param subscriptionHolder a [SubscriptionHolder] to use.
* @param allowedEvents an optional [EventFilter]
*/
abstract class RecyclerScreen(
        pagingRecyclerView: RecyclerView,
        itemHandler: ItemHandler,
        subscriptionHolder: SubscriptionHolder,
        allowedEvents: EventFilter?
) : RecyclerRouter(
        pagingRecyclerView,
        itemHandler,
        SnackbarBuilder({ pagingRecyclerView }, { (pagingRecyclerView.adapter!! as PagingAdapter).refreshLoadState() }),
        subscriptionHolder,
        allowedEvents
)

/*
 * Routes results for keys it claims to the recycler's paging adapter and passes other keys to the
 * base router. A showing flag keeps refreshes from overlapping a load.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerRouter(
  private val recyclerView: RecyclerView,
  itemHandler: ItemHandler,
  private val adapterHandler: ItemHandler,
  subscriptions: SubscriptionHolder,
  interceptor: EventFilter? = null
) : BaseRouter(itemHandler, subscriptions, interceptor), PagingListener {

  abstract fun canHandle(key: StreamKey?): Boolean
  private var showing = false

  override fun route(key: StreamKey, result: ApiResult) {
    if (!canHandle(key)) super.route(key, result)
    else {
      val isLoading = result is EmptyResult
      // An empty result sets this to true and anything else sets it to false, so tryRefresh is
      // blocked only while loading.
      showing = isLoading
      if (result is SuccessResult) handleAdapterCommand(key, result)
      else if (result is ErrorResult && !isLoading) handleItemEvent(result)
    }
  }

  open fun handleItemEvent(error: ErrorResult) {
    ((recyclerView.adapter as? PagingAdapter))?.setError("")
    adapterHandler.handleItem(error)
  }

  open fun handleAdapterCommand(key: StreamKey, result: SuccessResult) {
    ((recyclerView.adapter as? PagingAdapter))?.setIdle()
    handleCommand(key, result)
  }

  override fun tryRefresh() {
    // canHandle(null) decides whether refreshing is allowed. showing is set before onRefreshed to
    // block a repeat call.
    if (canHandleItems(null) && !showing) {
      showing = true
      onRefreshed()
    }
  }

  override fun canHandleItems(items: ArrayList<PagingItem>?) = canHandle(null)
  abstract fun onRefreshed()
}

/*
 * Subscribes to a notification stream keyed by its own hashCode as soon as it is constructed. Each
 * successful response is normalized by withDefaultPositions and posted to items. A REFRESH state
 * evicts the stream and registers the same router again. onCleared evicts the stream with the same
 * key.
 */
package app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Exposes the notifications streamed for this view model as [LiveData].
 */
class AppointmentViewModel : ViewModel() {

    private val _items = MutableLiveData<List<Notification>>()
    val items: LiveData<List<Notification>> = _items

    /**
     * The router is created lazily once and reused by every registerListener call, including the
     * calls made on refresh.
     */
    private val repositoryContext by lazy { createRepository() }

    init {
        registerListener()
    }

    private fun setItems(position: List<Notification>) {
        _items.value = position
    }

    private fun createRepository(): SimpleRouter {
        return object : SimpleRouter() {
            override fun onResult(
                k: StreamKey,
                result: ApiResult,
            ) {
                // The stream id is cut at the first '_', so an id of "12345_x" evicts under
                // "12345", the same hashCode-based key used to register.
                if (result == StateResult(RefreshState.REFRESH)) {
                    AnalyticsReporter.trackThen(k.id.split('_').first()) { registerListener() }
                } else {
                    super.onResult(k, result)
                }
            }

            override fun handleCommand(
                position: StreamKey,
                h: SuccessResult,
            ) {
                val notificationHolder = h.response as? NotificationListHolder
                // A response that is not a NotificationListHolder yields null, which is posted as
                // an empty list. LiveData.setValue must run on the main thread.
                setItems(AnalyticsReporter.withDefaultPositions(notificationHolder?.notifications))
            }
        }
    }

    private fun registerListener() {
        AnalyticsReporter.sendTracked(hashCode().toString(), repositoryContext)
    }

    override fun onCleared() {
        super.onCleared()
        AnalyticsReporter.trackEvent(hashCode().toString())
    }

    /**
     * Returns items matching the given position, or null if items are not yet loaded.
     */
    fun getItemsAtPosition(position: Int): List<Notification>? {
        // Returns null until the first response arrives; once loaded, a position with no matching
        // items gives an empty list.
        return items.value?.filter { it.position == position }
    }

    /**
     * Sends an impression analytics entry for the item at the given position and index.
     */
    fun selectItem(position: Int, index: Int) {
        // An index outside the filtered list, or items that are not loaded yet, sends nothing.
        getItemsAtPosition(position)?.getOrNull(index)?.let(AnalyticsReporter::sendItem)
    }
}

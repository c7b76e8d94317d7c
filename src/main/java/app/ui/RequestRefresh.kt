package app.ui

/**
 * Calls fetchCount on the service it receives; it holds no state, so one shared object serves
 * every call.
 */
object RequestRefresh : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchCount()
}

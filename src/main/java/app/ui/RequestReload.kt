package app.ui

/**
 * Calls fetchAll on the service it receives; it holds no state, so one shared object serves every
 * call.
 */
object RequestReload : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchAll()
}

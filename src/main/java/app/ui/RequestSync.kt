package app.ui

/**
 * Calls deleteAll on the service it receives; it holds no state, so one shared object serves every
 * call.
 */
object RequestSync : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.deleteAll()
}

package app.ui

/**
 * Calls reload on the service it receives; it holds no state, so one shared object serves every
 * call.
 */
object RequestConnect : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.reload()
}

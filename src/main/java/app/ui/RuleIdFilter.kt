package app.ui

/**
 * Asks the PfmSelectionService it receives to fetch by key with the stored rule id.
 */
class RuleIdFilter(private val ruleId: String) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchByKey(ruleId)
}

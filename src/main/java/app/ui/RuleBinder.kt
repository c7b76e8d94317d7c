package app.ui

/**
 * Asks the PfmSelectionService it receives to fetch by filter and key with the stored rule id and
 * Rule.
 */
class RuleBinder(private val ruleId: String, private val pfmRule: Rule) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchByFilterAndKey(ruleId, pfmRule)
}

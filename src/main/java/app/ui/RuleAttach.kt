package app.ui

/**
 * Asks the PfmSelectionService it receives to fetch by filter with the stored Rule.
 */
class RuleAttach(private val pfmRule: Rule) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchByFilter(pfmRule)
}

/*
 * Asks the PfmSelectionService it receives to fetch by name with the stored, possibly null,
 * expression.
 */
package app.ui

class ExpressionFilter(private val expression: String?) : (PfmSelectionService) -> Unit {

    override fun invoke(it: PfmSelectionService) = it.fetchByName(expression)
}

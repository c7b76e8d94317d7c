/*
 * Passes the stored operation and its id to PfmSelectionService.updateItem.
 */
package app.ui

class OperationAttach(private val operationId: String, private val operation: CarbonTransaction) : (PfmSelectionService) -> Unit {
    override fun invoke(it: PfmSelectionService) = it.updateItem(operationId,operation)
}

/*
 * When invoked, sets the selection flag for one web id through
 * PfmSelectionService.updateSelection.
 */
package app.ui

class WebSelectionUpdate(
    private val webId: String,
    private val isSelected: Boolean
) : (PfmSelectionService) -> Unit {
    override fun invoke(service: PfmSelectionService) {
        service.updateSelection(webId, isSelected)
    }
}

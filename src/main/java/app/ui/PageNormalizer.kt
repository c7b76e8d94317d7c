package app.ui

import com.cm_prod.bad.R
import app.ui.SpidInput.InputType
import app.ui.ActionItem.ActionType

/**
 * Page normalization rules.
 *
 * Normalizes SpidView structure after parsing:
 * - Clears the actions of confirmation items when a MAIN_LINK action exists
 * - Merges list picker output fields to consistent positions
 */
object PageNormalizer {

    /**
     * Applies all normalization rules to the page.
     * 1. If MAIN_LINK exists, clear the actions of all detailConfirmation layout items
     * 2. Merge list picker outputs to the title/text positions
     */
    fun normalize(page: SpidView?) {
        // A null page is a no-op. Confirmation actions are cleared before list picker outputs are
        // merged.
        if (page != null) {
            removeConfirmationActions(page)
            linkListPickerOutputs(page)
        }
    }

    private fun removeConfirmationActions(page: SpidView) {
        // Only pages with a MAIN_LINK action are touched. Only the plain confirmation layout
        // matches, not the contrast variant.
        if (page.getAction(ActionType.MAIN_LINK) != null) {
            for (item in page.allSpidItems
                .filter { it.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation) }
            ) {
                item.actions = null
            }
        }
    }

    private fun linkListPickerOutputs(page: SpidView) {
        // Pages with null or empty sections skip merging, even though items come from
        // allSpidItems.
        if (page.sections != null && !page.sections!!.isEmpty()) {
            for (item in page.allSpidItems) {
                // Only LISTPICKER inputs are used. Inputs whose inputItems is null are dropped
                // before flattening.
                item.inputs
                    ?.filter { it.type == InputType.LISTPICKER }
                    ?.map { it.inputItems }
                    ?.filterNotNull()
                    ?.flatten()
                    ?.forEach { listPickerEntry ->
                        mergeOutputs(
                            listPickerEntry.outputs,
                            androidx.loader.R.id.title,
                            androidx.loader.R.id.text
                        )
                    }
            }
        }
    }

    /**
     * No output at idFrom: the idTo output is moved to idFrom. A blank idFrom output takes the
     * idTo value, and the idTo output is removed. A non-blank idFrom output, or no idTo output,
     * leaves the list unchanged.
     */
    private fun mergeOutputs(outputs: ArrayList<OutputField>?, idFrom: Int, idTo: Int) {
        val outputFrom = outputs?.find { it.isAtPosition(idFrom) }
        if (outputs != null) {
            outputs.find { it.isAtPosition(idTo) }?.apply {
                if (outputFrom == null) {
                    setAtPosition(idFrom)
                } else if (outputFrom.value.isNullOrBlank()) {
                    outputFrom.value = value
                    // Here this is the idTo output. The find has already finished, so removing it
                    // is not a concurrent change.
                    outputs.remove(this)
                }
            }
        }
    }
}

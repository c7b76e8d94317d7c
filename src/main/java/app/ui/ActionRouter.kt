/*
 * Reshapes the action lists of a page's items and routes item actions to rules that match by
 * layout. promoteSecondaryActions walks every item and may move its secondary action to the front
 * of its sub-actions. dispatchAction offers one action to each LayoutActionRule in the order of
 * the handlers list and reports whether any of them handled it.
 */
package app.ui

import android.view.View
import com.cm_prod.bad.R

/**
 * Moves secondary actions into sub-actions and dispatches item actions
 * to the layout-specific rules.
 */
object ActionRouter {

    private val handlers: ArrayList<LayoutActionRule> by lazy {
        arrayListOf(
            TitleBinder(),
            InlineActionBinder()
        )
    }

    @JvmStatic
    fun promoteSecondaryActions(page: SpidView) {
        for (item in page.allSpidItems) {
            // Items whose subActions is null or empty are skipped, so the secondary action never
            // goes into an empty list.
            item.subActions
                ?.takeIf { it.isNotEmpty() }
                ?.let { subActions ->
                    val hasContextual = subActions.find { it.isAtPosition(R.id.contextual) } != null
                    val titleOutput = item.outputs?.find { it.isAtPosition(androidx.loader.R.id.title) }
                    // The move is skipped only when a contextual sub-action and a title output
                    // both exist; for example, a contextual sub-action with no title output still
                    // lets the move go ahead.
                    if (!hasContextual || titleOutput == null) {
                        item.actions?.let { actions ->
                            // The secondary action only moves when a main or primary action is present
                            actions.find { it.isAtPosition(R.id.main) || it.isAtPosition(R.id.primary) }
                                ?.let {
                                    actions.find { it.isAtPosition(R.id.secondary) }
                                        ?.let { secondary ->
                                            secondary.position = null
                                            subActions.add(0, secondary)
                                            actions.remove(secondary)
                                        }
                                }
                        }
                    }
                }
        }
    }

    @JvmStatic
    fun dispatchAction(
        action: ActionItem2,
        item: SpidItem,
        view: View
    ): Boolean {
        var handled = false
        for (handler in handlers) {
            // Kotlin's infix or evaluates both sides, so every handler runs even after an earlier
            // one returned true.
            handled = handled or handler.tryApply(item, view, action)
        }
        return handled
    }
}

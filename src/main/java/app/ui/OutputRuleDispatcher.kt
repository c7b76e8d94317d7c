/*
 * Offers an output field to every registered FieldDispatcher and reports whether at least one of
 * them handled it.
 */
package app.ui

import android.view.View

/**
 * Dispatches output field processing to registered FieldDispatcher implementations.
 */
object OutputRuleDispatcher {

    /**
     * Created on first use; the order of this list is the order in which the handlers are called.
     */
    private val handlers: ArrayList<FieldDispatcher> by lazy {
        arrayListOf(
            HeaderIconItemHandler(),
            ImageCardDecorator(),
            ArcGaugeItemHandler(),
            BarcodeItemHandler(),
            AnimationItemHandler(),
            ComparisonItemHandler(),
            SpidChevronItem(),
            AmountItemHandler(),
            ValueItemHandler(),
            TextPositionItemHandler(),
            RiskScaleItemHandler(),
            SpidColorBinder(),
            TableItemHandler()
        )
    }

    @JvmStatic
    fun dispatch(
        field: OutputField,
        rootView: View,
        item: SpidItem?
    ): Boolean {
        var handled = false
        for (handler in handlers) {
            // The non-short-circuit or calls every handler even after an earlier one returned
            // true, so several handlers can act on the same field.
            handled = handled or handler.dispatch(rootView, field, item)
        }
        return handled
    }
}

/*
 * Runs two fixed binder lists over an item's view after rendering. setUpMappings prepares the
 * mapped items of every page item, bindViews runs the general view binders and bindActions runs
 * the layout-matched binders.
 */
package app.ui

import android.view.View

/**
 * Post-render view binding orchestrator.
 *
 * Runs the registered view binders and the layout-matched binders over an item's view.
 */
object ViewBinding {

    private val viewBinders: ArrayList<ViewDelegate> by lazy {
        arrayListOf(
            ChartItemBinder(),
            ButtonGroupBinder(),
            DoubleFormRow(),
            TextPairRow(),
            SummaryItemBinder(),
            KeyValueRow(),
            ListPickerRow(),
            LinkListBinder(),
            RiskScaleDelegate(),
            PhoneCostRow(),
            LabelColorBinder(),
            TooltipDelegate(),
            ButtonRow(),
            ResizeRow(),
            TagDelegate(),
            ColoredCardItem(),
            SubheaderRow()
        )
    }

    private val actionBinders: ArrayList<LayoutViewRule> by lazy {
        arrayListOf(
            TableDelegate(),
            SummaryRow()
        )
    }

    @JvmStatic
    fun setUpMappings(page: SpidView) {
        // The list that onEach returns is discarded; it is used only to loop over the items.
        page.allSpidItems.onEach { it.setUpMappedItems() }
    }

    @JvmStatic
    fun bindViews(item: SpidItem?, view: View) {
        // Every binder's bind is called for the view in list order, and an item that is null is
        // passed through unchanged.
        viewBinders.forEach { it.bind(view, item) }
    }

    @JvmStatic
    fun bindActions(spidView: SpidItem?, view: View) {
        // Only LayoutViewRule binders are here, and they match by the item's layout name.
        actionBinders.forEach { it.bind(view, spidView) }
    }
}

/*
 * Binds a SpidView in a fixed order: mapping setup, section handlers, secondary action promotion,
 * a second mapping setup, then each of six processors in list order.
 */
package app.ui

object BindingRegistry {
    private val lazyItems = lazy {
        listOf(
            EmptySectionHeaderInjector(),
            CardLayoutConverter(),
            ComparisonSectionProcessor(),
            SpidTemplateProcessor(),
            ConfirmationContrastUpdater(),
            FormPdfTypeResolver()
        )
    }

    private val items by lazyItems

    fun bind(spidView: SpidView) {
        ViewBinding.setUpMappings(spidView)
        SectionHandlers.applySectionHandlers(spidView)

        ActionRouter.promoteSecondaryActions(spidView)
        // Runs again after promotion, so the mappings are set up over the view as promotion left
        // it.
        ViewBinding.setUpMappings(spidView)

        items.forEach { processor -> processor.onPageLoaded(spidView) }
    }
}

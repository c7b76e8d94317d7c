/*
 * Normalizes a SpidView's page, then applies dividers through one lazily built DividerHelper.
 */
package app.ui

object SecondaryBindingRegistry {
    private val lazyItems = lazy {
        listOf(DividerHelper())
    }

    private val items by lazyItems

    fun bind(spidView: SpidView) {
        PageNormalizer.normalize(spidView)
        items.forEach { helper -> helper.applyDividers(spidView) }
    }
}

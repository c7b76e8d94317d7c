package app.ui

/**
 * The second string fills the subtitle slot, not the text slot.
 */
class SimpleCellItem(layout: Int, title: String?, subtitle: String?) : BaseMolecule(layout, title, text = subtitle) {
    /** With false, the row's bottom margin is removed once its view is bound. */
    fun setMarginEnabled(enabled: Boolean) {
        if (!enabled) bindActions.add { _, view -> (view.layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.bottomMargin = 0 }
    }
}

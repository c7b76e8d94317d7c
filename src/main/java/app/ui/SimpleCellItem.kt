package app.ui

/**
 * The second string fills the subtitle slot, not the text slot.
 */
class SimpleCellItem(layout: Int, title: String?, subtitle: String?) : BaseMolecule(layout, title, text = subtitle)

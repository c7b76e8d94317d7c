package app.ui

import com.cm_prod.bad.R


/**
 * [ElementListFragment] permettant de personnaliser l'affichage plus facilement (overrides min, obligatoires et fonctions de base)
 *
 * Overrides min : layoutId
 */
abstract class DetailFragment : ElementListFragment() {

    override val layoutId = R.layout.re_detail_layout

    override fun onElementsChanged() {
        super.onElementsChanged()

        // Every change to the element list is saved right after the parent handles it.
        elements.saveElements()
    }
}

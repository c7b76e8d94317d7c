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

        // After every change to the element list, each element is linked to its neighbours again.
        elements.saveElements()
    }

    /**
     * Accessibility focus goes through the elements in list order.
     */
    private fun List<ListItem3>.saveElements() = zipWithNext { item, next ->
        item.isNextItem = next
        next.isPreviousItem = item
    }
}

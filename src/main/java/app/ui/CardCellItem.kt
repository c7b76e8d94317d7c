/*
 * Builds a card-style cell from a title, text and optional icon, reusing the base molecule's view
 * creation and then setting the card's stroke width to zero so the card draws without an outline.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R
import com.google.android.material.card.MaterialCardView

class CardCellItem(
        layout: Int = R.layout.re_element_security_cell,
        title: String?,
        text: String,
        icon: Drawable?
) : BaseMolecule(layout, title, text, icon = icon, rootId = R.id.root_clickable_content) {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = super.onCreateView(inflater, group)
        view.findViewById<MaterialCardView?>(R.id.root_clickable_content)?.strokeWidth = 0

        return view
    }
}

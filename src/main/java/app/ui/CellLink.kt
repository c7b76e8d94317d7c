/*
 * Builds a titled link molecule whose lambda, wrapped as a listener, makes BaseMolecule show the
 * chevron.
 */
package app.ui

import android.view.View
import com.cm_prod.bad.R

open class CellLink(
    resId: Int = R.layout.re_molecule_cell_link,
    title: String,
    onClick: () -> Unit
): BaseMolecule(
    resId,
    title,
    onClick = View.OnClickListener {
        onClick()
    }
)

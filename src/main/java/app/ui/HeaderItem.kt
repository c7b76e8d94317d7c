package app.ui

import com.cm_prod.bad.R

/**
 * Section header of a detail list: a single title line.
 */
class HeaderItem(title: String?) : BaseMolecule(R.layout.re_molecule_list_subheader, title)

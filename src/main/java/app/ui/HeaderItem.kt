package app.ui

import com.cm_prod.bad.R

/**
 * A section header of a list: a single title line.
 */
class HeaderItem(title: String? = null) : BaseMolecule(R.layout.re_molecule_header_item, title = title)

package app.ui

import com.cm_prod.bad.R

/**
 * Detail row showing a label and its value, e.g. "Email" and the address.
 */
class LabelValueItem(label: String?, value: String?) : BaseMolecule(R.layout.re_molecule_list_simple, label, value = value)

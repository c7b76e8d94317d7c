/*
 * Header molecule that passes only a title and a value to BaseMolecule.
 */
package app.ui

import com.cm_prod.bad.R

class CharacteristicHeader(
    title: String? = null,
    value: String? = null,
): BaseMolecule(
    layoutId = R.layout.re_molecule_characteristic_header,
    title = title,
    value = value
)

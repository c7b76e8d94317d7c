/*
 * Security cell whose click runs the given action, showing icon and title.
 */
package app.ui

import android.graphics.drawable.Drawable
import com.cm_prod.bad.R

class SecurityActionItem(icon: Drawable?, title: String?, action: () -> Unit) : BaseMolecule(R.layout.re_molecule_security_cell, title, icon = icon, onClick = { action() })

/*
 * Bottom sheet row that passes an optional title, icon and click listener into the shared molecule
 * layout.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.cm_prod.bad.R

open class BottomSheetItem(
    title: String? = null,
    icon: Drawable? = null,
    onClickListeners: View.OnClickListener? = null) : BaseMolecule(R.layout.re_molecule_bottomsheet_item, title, icon = icon, onClick = onClickListeners)

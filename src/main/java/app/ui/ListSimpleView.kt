/*
 * Simple item view whose only job is to supply the simple list row layout.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R

class ListSimpleView(context: Context) : SimpleItemView(context) {

    override fun getLayoutResId(): Int =
        R.layout.re_molecule_list_simple
}

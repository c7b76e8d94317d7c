package app.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/** A "need help" item with an icon. */
class NeedHelpItem(
    layout: Int = R.layout.re_element_contacts_need_help,
    listener: View.OnClickListener,
) : BaseMolecule(
        layout,
        title = getDecodedString(R.string.need_help_item_title),
        icon = ContextCompat.getDrawable(appContext() as Context, R.drawable.re_ic_need_help),
        onClick = listener,
    )

package app.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/** The legal information entry of the advisor screen. */
class LegalInfoMolecule(
    listener: View.OnClickListener,
) : BaseMolecule(
        R.layout.re_element_contacts_need_help,
        title = getDecodedString(R.string.re_help_item_legal_info),
        icon = ContextCompat.getDrawable(appContext() as Context, R.drawable.re_ic_legal_info),
        onClick = listener,
    )

package app.ui

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/** The home screen's "need help" card (HomeCardFragment): opens the help page, as need_help:// links do. */
class HelpCard(context: Context) : BaseMolecule(
    R.layout.re_element_contacts_need_help,
    title = getDecodedString(R.string.need_help_item_title),
    icon = ContextCompat.getDrawable(context, R.drawable.re_ic_need_help),
    onClick = View.OnClickListener { it.context.startActivity(WebLoadingLauncher.createIntent(it.context)) },
)

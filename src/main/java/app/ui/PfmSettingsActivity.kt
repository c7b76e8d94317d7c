package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Modèle d'[Activity] affichant un unique fragment
 */
open class PfmSettingsActivity(
    c: Class<out Fragment>? = null,
    titleProvider: ((SingleFragmentActivity) -> CharSequence)? = null,
    layoutId : Int = R.layout.re_activity_layout_single_fragment
) : SingleFragmentActivity(layoutId,c, titleProvider)

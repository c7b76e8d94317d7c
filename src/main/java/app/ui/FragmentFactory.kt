package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Fragments of the SPID menu screen ([SpidMenuActivity]): the page at the endpoint its extras
 * name, or the login form.
 */
object FragmentFactory {

    /** The SPID page at the params' endpoint; the login form when they name none. */
    fun fromParams(params: SpidLoginParams): Fragment =
        if (params.endpoint.isNullOrEmpty()) createDefault()
        else SpidContainerFragment.newInstance(params.toSpidLink(), R.style.RE_Theme_Default)

    /** The login form (the identification screen's default fragment). */
    fun createDefault(): Fragment = IdentificationFragment.FragmentFactory.createDefaultFragment()
}

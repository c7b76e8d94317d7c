package app.ui

import androidx.fragment.app.Fragment

/**
 * Identification screen when the alternate identification is on (IdentificationFragment): the
 * saved users to choose from (SwitchUserFragment), or the login form when none is saved.
 */
object AlternateIdentificationFragment {

    fun newInstance(): Fragment =
        if (CredentialRepository.getAccounts().isEmpty()) IdentificationFragment.createDefaultFragment()
        else SwitchUserFragment()
}

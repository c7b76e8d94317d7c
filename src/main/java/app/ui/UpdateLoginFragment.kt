/*
 * Opt-in screen whose first button starts the LinkScheme intent for UPDATE_FROM_LOGIN.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenTitle(R.string.update_login_fragment_name)
class UpdateLoginFragment : OptInFragment() {

    override fun launchButton1Intent() {
        startActivity(LinkScheme.actionIntent(requireContext(), CoordinatesAction.UPDATE_FROM_LOGIN))
    }
}

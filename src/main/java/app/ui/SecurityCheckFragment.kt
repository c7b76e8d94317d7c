/*
 * Settings screen titled from a string resource and filled from the languages settings request.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenTitle(titleRes = R.string.security_check_fragment_title)
class SecurityCheckFragment : BaseSettingsFragment() {
    override fun getTitleText() = FragmentHelper.getFragmentString(this, R.string.profile_menu_frontdesk_title)
    override fun createRequest() = SettingsStreams().languagesSettings(requireContext())
}

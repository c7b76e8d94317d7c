/*
 * Settings screen with a string-resource title, filled from the location settings request.
 */
package app.ui

import com.cm_prod.bad.R

class PasswordFragment : BaseSettingsFragment() {
    override fun getTitleText() = FragmentHelper.getFragmentString(this, R.string.password_fragment)
    override fun createRequest() = SettingsStreams().locationSettings(requireContext())
}

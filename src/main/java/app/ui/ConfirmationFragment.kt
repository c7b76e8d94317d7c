/*
 * Settings screen with a string-resource title, filled from the operations settings request.
 */
package app.ui

import com.cm_prod.bad.R

class ConfirmationFragment : BaseSettingsFragment() {
    override fun getTitleText() = FragmentHelper.getFragmentString(this, R.string.confirmation_fragment)
    override fun createRequest() = SettingsStreams().operationsSettings()
}

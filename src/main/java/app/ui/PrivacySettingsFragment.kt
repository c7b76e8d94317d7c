/*
 * Settings screen whose request is the personal information settings stream, with its own string
 * as its title.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenInfo(layout = R.string.privacy_settings_fragment_layout)
class PrivacySettingsFragment : BaseSettingsFragment() {
    override fun createRequest(): CachedRequest = SettingsStreams().personalInformationSettings()
    override fun getTitleText(): String = getFragmentString(R.string.privacy_settings_fragment_string)
}

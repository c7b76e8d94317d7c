/*
 * Settings screen that uses the privacy settings stream as its request and its own string as its
 * title.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenInfo(layout = R.string.general_settings_fragment_layout)
class GeneralSettingsFragment : BaseSettingsFragment() {
    override fun createRequest(): CachedRequest = SettingsStreams().privacySettings()
    override fun getTitleText(): String = getFragmentString(R.string.general_settings_fragment_string)
}

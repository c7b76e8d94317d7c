/*
 * Settings screen backed by the security settings stream; it reloads on every resume, so returning
 * to it refreshes the data.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenTitle(R.string.security_fragment_screen_title)
class SecurityFragment : BaseSettingsFragment() {
    override fun getTitleText(): String = getFragmentString(R.string.security_fragment_string)

    override fun createRequest(): CachedRequest = SettingsStreams()
            .securitySettings(requireContext())

    override fun onResume() {
        super.onResume()
        reload()
    }
}

package app.ui

@ScreenTitle(2131887105)
class SecurityFragment : BaseSettingsFragment() {
    override fun getTitleText(): String = getFragmentString(2131888607)

    override fun createRequest(): CachedRequest = SettingsStreams()
            .securitySettings(requireContext())

    /**
     * Reloads on every return to the screen so the settings stay current.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }
}

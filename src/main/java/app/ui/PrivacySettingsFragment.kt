package app.ui

@ScreenInfo(layout = 2131887087)
class PrivacySettingsFragment : BaseSettingsFragment() {
    /**
     * Supplies this screen's stream and title for BaseSettingsFragment.
     */
    override fun createRequest(): CachedRequest = SettingsStreams().personalInformationSettings()
    override fun getTitleText(): String = getFragmentString(2131888694)
}

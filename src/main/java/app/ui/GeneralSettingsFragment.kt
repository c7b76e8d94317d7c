package app.ui

@ScreenInfo(layout = 2131887085)
class GeneralSettingsFragment : BaseSettingsFragment() {
    /**
     * Supplies the stream and title that BaseSettingsFragment loads and shows.
     */
    override fun createRequest(): CachedRequest = SettingsStreams().privacySettings()
    override fun getTitleText(): String = getFragmentString(2131888697)
}

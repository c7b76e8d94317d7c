package app.ui

class ConfirmationFragment : BaseSettingsFragment() {
    override fun getTitleText() = FragmentHelper.getFragmentString(this, 2131888689)
    /**
     * Builds the operations settings stream; no context is passed.
     */
    override fun createRequest() = SettingsStreams().operationsSettings()
}

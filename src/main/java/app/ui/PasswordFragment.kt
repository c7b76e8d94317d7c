package app.ui

class PasswordFragment : BaseSettingsFragment() {
    override fun getTitleText() = FragmentHelper.getFragmentString(this, 2131888591)
    /**
     * Builds the location settings stream with this fragment's context.
     */
    override fun createRequest() = SettingsStreams().locationSettings(requireContext())
}

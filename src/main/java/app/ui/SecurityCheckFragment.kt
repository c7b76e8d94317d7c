package app.ui

@ScreenTitle(titleRes = 2131887088)
class SecurityCheckFragment : BaseSettingsFragment() {
    override fun getTitleText() = FragmentHelper.getFragmentString(this, 2131888685)
    /**
     * Builds the languages settings stream with this fragment's context.
     */
    override fun createRequest() = SettingsStreams().languagesSettings(requireContext())
}

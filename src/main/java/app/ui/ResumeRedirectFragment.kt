package app.ui

@InfoScreen(titleId = 2131887133, messageId = 2131887049, buttonId = 2131887173)
class ResumeRedirectFragment : BaseSettingsFragment() {

    override fun getTitleText() = FragmentHelper.getFragmentString(this, 2131888731)

    override fun createRequest(): CachedRequest {
        return SettingsStreams().notificationsSettings(requireContext())
    }

    /**
     * Checked on every resume: with notifications disabled, opens the permission flow and closes
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        if (FeatureFlags.isAreNotificationsDisabled) {
            startActivity(BaseSingleFragmentActivity.createIntent(requireContext(), PermissionInfo.AppSettingsInfo(requireContext()).info, c = PermissionRequestActivity::class.java))
            activity?.finish()
        }
    }
}

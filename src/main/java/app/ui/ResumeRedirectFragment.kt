/*
 * Settings screen filled from the notifications settings request. Each time it resumes, if
 * notifications are flagged as disabled, it opens the permission request screen with app-settings
 * info and closes its own activity.
 */
package app.ui

import com.cm_prod.bad.R

@InfoScreen(titleId = R.string.button_resources_positive, messageId = R.string.resume_redirect_fragment_message, buttonId = R.string.resume_redirect_fragment_button)
class ResumeRedirectFragment : BaseSettingsFragment() {

    override fun getTitleText() = FragmentHelper.getFragmentString(this, R.string.profile_menu_resume_title)

    override fun createRequest(): CachedRequest {
        return SettingsStreams().notificationsSettings(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back while the flag is still set redirects again.
        if (FeatureFlags.isAreNotificationsDisabled) {
            startActivity(BaseSingleFragmentActivity.createIntent(requireContext(), PermissionInfo.AppSettingsInfo(requireContext()).info, c = PermissionRequestActivity::class.java))
            activity?.finish()
        }
    }
}

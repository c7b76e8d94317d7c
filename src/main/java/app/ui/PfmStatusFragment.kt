/*
 * Categories settings screen that reacts to loaded streams by reloading itself or leaving. A PFM
 * status result reloads the screen only when PFM is enabled, and otherwise goes back to the
 * account tabs.
 */
package app.ui

import android.content.Intent
import com.cm_prod.bad.R

@TrackingScreen(nameRes = R.string.re_pock_pfm_onboarding_enrollment_title)
class PfmStatusFragment : BaseSettingsFragment() {
    override fun getTitleText(): String {
        return getFragmentString(R.string.re_settings_categories)
    }

    override fun createRequest(): CachedRequest = SettingsRefresher().createSettingsStream(context)

    override fun onLoaded(streamKey: StreamKey, pushResult: SuccessResult) {
        super.onLoaded(streamKey, pushResult)
        if (streamKey.id == "PFM_UPDATE_STATUS_STREAM_ID") {
            // Any response other than a PfmState gives null, which counts as not enabled and
            // leaves the screen.
            val state = pushResult.response as? PfmState
            if (state?.status == AppConfiguration.PfmStatus.PFM_ENABLED) {
                reload()
            } else {
                val intent = AccountTabsActivity.createIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        } else if (streamKey.id.contains("PFM_SETTINGS_ID")) {
            reload()
        }
    }
}

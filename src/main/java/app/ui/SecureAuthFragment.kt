/*
 * Settings screen whose reload first checks enrolment status through SecureAuthCallback. That
 * callback then either redirects or falls back to the base settings reload.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenLayout(R.string.secure_auth_fragment_screen_layout)
class SecureAuthFragment : BaseSettingsFragment() {
    override fun getTitleText(): String = getFragmentString(R.string.secure_auth_fragment_string)


    override fun createRequest(): CachedRequest = SettingsStreams()

            .secureAuthSettings(requireContext())

    override fun reload() {
        val request = PushEnrolmentFlow()
                .buildRequest()
        // Any error simply retries the request
        val errorHandler = TimeSlotModule(this, { reload() })
        val loadingHandler = LoadingFragmentSpec(this)
        val callback = SecureAuthCallback(this, errorHandler, loadingHandler)
        StreamCache.requestStream(request, callback)

    }


    /**
     * Exposes the superclass reload so the callback bypasses this override rather than looping
     * back into the status check.
     */
    fun callSuperPerformRequest() {
        super.reload()
    }
}

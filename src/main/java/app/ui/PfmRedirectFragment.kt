package app.ui

import android.os.Bundle

class PfmRedirectFragment : DetailFragment() {
    private val handler by lazy {
        // The module's callback calls redirect again, sending the same stream request a second
        // time.
        PfmRedirectHandler(this, TimeSlotModule(this, { redirect() }), LoadingFragmentSpec(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        redirect()
    }

    /**
     * Every call builds a fresh request with the redirect fallback set, and the result goes to the
     * shared handler.
     */
    private fun redirect() {
        StreamCache.requestStream(
            StreamRequest(StreamKey("PFM_REDIRECT_LINK_STREAM_ID"), PfmRepository().setPfmRedirectFallback()),
            handler,
        )
    }
}

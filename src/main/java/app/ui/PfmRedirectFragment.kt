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
     * Every call builds a fresh request for the PFM home state, and the result goes to the
     * shared handler.
     */
    private fun redirect() {
        StreamCache.requestStream(
            CachedRequest(StreamKey("PFM_REDIRECT_LINK_STREAM_ID"), PfmRepository().getHomeState()),
            handler,
        )
    }
}

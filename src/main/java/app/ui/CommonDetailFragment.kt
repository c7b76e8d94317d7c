/*
 * Requests the mail address stream when created and lets CommonDetailPresenter add the result. The
 * error item retries the same request.
 */
package app.ui

import android.os.Bundle

class CommonDetailFragment : DetailFragment() {

    private val layoutRes = R.layout.re_element_common_detail_layout

    /**
     * Created lazily on the first loadDetails call in onCreate, when getString can already read
     * resources.
     */
    private val presenter by lazy {
        CommonDetailPresenter(
            this,
            ErrorMessageItem(this, getString(R.string.error_network_interruption)) {
                // A retry reruns the request with the same presenter.
                loadDetails()
            },
            PageFragmentAction(this, R.layout.re_fragment_advisor_info_shimmer)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDetails()
    }

    private fun loadDetails() {
        StreamCache.requestStream(SupportStreams().getMailAddressStream(), presenter)
    }

    override val layoutId get() = layoutRes
}

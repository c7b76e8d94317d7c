/*
 * Loads a server link given in its arguments and hands the response to SingleContentActivity. The
 * three lazy properties read the main link, an optional feedback link and an optional analytics
 * event from the arguments written by createArgs. onCreate sends the analytics event, starts
 * loadLink, and requests the feedback link without handling its result. loadLink wires retry and
 * error fallbacks that show in the reload container, and a success calls onLinkResult, which
 * closes the host activity and opens the content.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class LoadingFragment2 : BaseFragment() {


    /**
     * A missing or non-Link value gives null, so no load is started.
     */
    private val spidLink by lazy {
        val extra = arguments?.getSerializable("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA")
        if(extra is Link) extra else null
    }
    private val feedbackLink by lazy {
        val extra = arguments?.getSerializable("com.ei.spidengine.controls.loading.SpidLoadingFragment.FEEDBACK_LINK_EXTRA")
        if(extra is Link) extra else null
    }
    private val analytics by lazy {
        val extra = arguments?.getSerializable("com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA")
        if(extra is AnalyticsEvent) extra else null
    }



    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Holds no content of its own; the result is shown by SingleContentActivity. It is the
        // reload container in which the fallbacks show the loader and the error page.
        return FrameLayout(context).apply { id = R.id.error_reload_VG }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, including recreation, since there is no savedInstanceState
        // check.
        analytics?.apply {
            BundleHelper.analytics().dispatchStrings(
                category,
                action,
                label
            )
        }

        spidLink?.apply {
            loadLink(this)
        }



        feedbackLink?.apply {
            // Requested only for its side effects; no router is passed, so this fragment never
            // sees its result.
            val spidLink = SpidLinkResolver().createSpidFlow(this, this@LoadingFragment2)
            StreamCache.requestStream(spidLink)
        }


    }

    /**
     * Closes the host before opening the content; a null response only closes it. Subclasses may
     * override this to handle the result differently.
     */
    protected open fun onLinkResult(spidResponse: SpidResponse?) {
        activity?.finish()
        if (spidResponse != null) {
            SingleContentActivity.openContent(spidResponse, this, true)
        }
    }

    private fun loadLink(link: Link) {
        val spidLink = SpidLinkResolver().createSpidFlow(link, this)
        // Retry calls loadLink again with the same link, building a new flow and new fallbacks on
        // each attempt.
        val retryCommand = BundleHelper.fallbackFactory().buildFallbackWithRetry(this, {
            loadLink(link)
        })
        val loadingError = BundleHelper.fallbackFactory().buildFallback(this)
        StreamCache.requestStream(spidLink, object : BaseRouter(
            retryCommand, loadingError
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // A response that is not a SpidResponse becomes null, so the activity is closed
                // without opening content.
                onLinkResult(result.response as? SpidResponse)
            }
        })
    }

    companion object {
        /**
         * The title is stored under the activity's title key, and a null disconnect flag is stored
         * as false, matching what LoadingActivity reads.
         */
        fun createArgs(
            spidLink: Link,
            activityTitle: String? = null,
            feedbackLink: Link? = null,
            analyticsEvent: AnalyticsEvent? = null,
            shouldDisconnectOnBackPressed: Boolean? = false
        ) : Bundle
        =
            Bundle()
                .putSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA", spidLink)
                .putSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingActivity.ACTIVITY_TITLE", activityTitle)
                .putSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.FEEDBACK_LINK_EXTRA", feedbackLink)
                .putSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.ANALYTICS_EXTRA", analyticsEvent)
                .apply { putBoolean("com.ei.spidengine.controls.loading.SpidLoadingActivity.SHOULD_DISCONNECT_ON_BACK_PRESSED_EXTRA", shouldDisconnectOnBackPressed ?: false) }


    }
}

/*
 * Routes a SpidItem or a Link to a new screen. Content that is already present opens directly
 * through SingleContentActivity, while a link is resolved into a flow and requested through
 * StreamCache. The reply reaches a RedirectResponse, which either opens a file URI with a viewer
 * or opens the returned content, passing refreshFragmentInActivity on as mandatoryClose.
 */
package app.ui

import androidx.fragment.app.Fragment

object RedirectHelper {
    @JvmStatic
    fun navigate(
        spidItem: SpidItem,
        fragment: Fragment?,
        refreshFragmentInActivity: Boolean = false
    ) {
        // Attached content takes priority: the method returns here and the item's link is ignored.
        spidItem.nextContent?.let {
            BundleHelper.safeLet(it, fragment) { spidResponse, f -> SingleContentActivity.openContent(spidResponse, f, mandatoryClose = refreshFragmentInActivity) }
            return
        }
        navigateToLink(spidItem.link, fragment)
    }

    @JvmStatic
    fun navigateToLink(
        link: Link?,
        fragment: Fragment?,
        refreshFragmentInActivity: Boolean = false
    ) {
        // A null link does nothing.
        link?.let {
            val spidFlow = SpidLinkResolver().createSpidFlow(it, fragment)
            // The theme id is null when there is no fragment.
            StreamCache.requestStream(spidFlow, createRedirectCallback(it, fragment, fragment?.let { ThemeHelper.getFragmentOwner(it) }, refreshFragmentInActivity))
        }
    }

    /**
     * The item handler receives a callback that repeats the same link request, with
     * refreshFragmentInActivity back at false.
     */
    private fun createRedirectCallback(
        link: Link,
        fragment: Fragment?,
        themeId: ThemeId?,
        refreshFragmentInActivity: Boolean
    ) =
        RedirectResponse(
            fragment,
            refreshFragmentInActivity,
            BundleHelper.factory().createItemHandler(fragment, { navigateToLink(link, fragment) }, themeId),
            BundleHelper.factory().createSubscriptions(fragment, themeId),
            BundleHelper.factory().eventFilterProvider()?.let { it(fragment) }
        )

    class RedirectResponse(
        private val fragment: Fragment?,
        private val refreshFragmentInActivity: Boolean,
        itemHandler: ItemHandler?,
        subscriptions: SubscriptionHolder?,
        eventFilter: EventFilter?
    ) : BaseRouter(itemHandler, subscriptions, eventFilter) {
        override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
            val response = result.response
            // Any response other than a UriResponse is cast to SpidResponse, and a response of
            // another type becomes null for safeLet.
            when (response) {
                is UriResponse ->
                    BundleHelper.safeLet(fragment, response) { f, uriResponse ->
                        if (f.isAdded) {
                            // The extra is put on the hosting activity's intent before the viewer
                            // starts, and only while the fragment is attached.
                            f.activity?.intent?.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true)
                            MediaUtils.startViewIntent(uriResponse.uri, uriResponse.filename)
                        }
                    }
                else ->
                    BundleHelper.safeLet(fragment, response as? SpidResponse) { f, spidResponse ->
                        SingleContentActivity.openContent(spidResponse, f, mandatoryClose = refreshFragmentInActivity)
                    }
            }
        }
    }
}

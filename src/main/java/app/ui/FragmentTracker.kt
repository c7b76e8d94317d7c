package app.ui

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

/**
 * A [FragmentManager.FragmentLifecycleCallbacks] reloading the content of a
 * fragment displayed again when the content has the refresh on display or the
 * dynamic loading on display rule.
 */
open class FragmentTracker : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Keys of the [SpidResponseHost] fragments that have already been displayed.
     */
    private val trackedIds = ArrayList<String>()

    /**
     * The first resume only records the fragment's key; later resumes of a tracked key trigger the
     * reload.
     */
    override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
        super.onFragmentResumed(fm, fragment)

        // When the policy is disabled, nothing is tracked or reloaded.
        if (fragment is SpidResponseHost && !FeatureFlags.isRefreshOnDisplayDisabled()) {
            // A tab pager without its own reload rule is never reloaded itself; on later resumes
            // only its refreshable tabs are evicted.
            if (fragment is TabbedPageFragment && !needsReload(fragment)) {
                if (buildStateKey(fragment) in trackedIds) {
                    fragment.evictRefreshableTabs()
                    return
                }
            }

            if (fragment is SpidResponseHost && buildStateKey(fragment) in trackedIds) {
                // Pages sitting directly in a ViewPager skip refresh-on-display and fall through
                // to the dynamic-loading check. With a refresh rule but no fromLink, nothing is
                // reloaded and the key stays tracked.
                if (fragment.view?.parent !is ViewPager && hasRefreshOnDisplay(fragment)) {
                    // Reload the content from the link it was loaded from.
                    val fromLink = fragment.response2?.fromLink
                    if (fromLink != null) {
                        showLinkedFragment(fromLink, fragment)
                        // Recording the rule in the stack entry lets later checks on this
                        // navigation id see it even when the content does not carry it.
                        fragment.markFlag("refreshOnDisplay")
                        return
                    }
                } else if (fragment is SpidFormFragment && hasDynamicLoadingOnDisplay(fragment)) {
                    // Reload the form using dynamic loading.
                    fragment.unloadDynamic()
                    fragment.markFlag("dynamicLoadingOnDisplay")
                    return
                }
            } else {
                // Add the fragment to the tracked fragments.
                buildStateKey(fragment)?.let(trackedIds::add)
            }
        }
    }

    override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
        super.onFragmentDestroyed(fm, fragment)

        // Forget a destroyed fragment whose content has a reload rule.
        if (fragment is SpidResponseHost && needsReload(fragment)) {
            // Only fragments with a reload rule are forgotten here. A null key matches nothing.
            trackedIds.remove(buildStateKey(fragment))
        }
    }

    /**
     * Reloads the content of [spidLink] and replaces [oldFragment] with the result.
     *
     * @param spidLink The link the content was loaded from.
     * @param oldFragment The fragment to replace.
     */
    private fun showLinkedFragment(spidLink: Link, oldFragment: Fragment) {
        // The same owner theme is used for the retry callback, the router and the new fragment.
        val spidTheme = ThemeHelper.getFragmentOwner(oldFragment)
        val streamFactory = SpidLinkResolver().createSpidFlow(spidLink, oldFragment)

        // Retrying repeats the whole reload with the same link and fragment.
        val callback = BundleHelper.streamHandlers().createCallback(
            oldFragment,
            { showLinkedFragment(spidLink, oldFragment) },
            spidTheme,
        )

        val router = BundleHelper.streamHandlers().createRouter(oldFragment, spidTheme)

        StreamCache.requestStream(streamFactory, object : BaseRouter(
            callback,
            router,
        ) {

            // The old key is dropped before replacement; the new instance gets its own key on its
            // first resume.
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // The fragment is replaced below, so it is no longer tracked.
                if (oldFragment is SpidResponseHost) {
                    buildStateKey(oldFragment)?.let(trackedIds::remove)
                }

                // Replace the fragment.
                BundleHelper.safeLet(oldFragment.fragmentManager, oldFragment.containerId, (result.response as? SpidResponse)?.asNewFragmentInstance(spidTheme)) { fm, containerId, fragment ->
                    try {
                        // commit() throws once the manager's state is saved, which lands in the
                        // catch below.
                        FragmentReplacer.replaceFragment(
                            fm,
                            fragment,
                            containerId = containerId,
                        ).commit()
                    } catch (e: Exception) {
                        ViewUtils.info(e)
                        ViewUtils.error("Adding fragment with state loss")
                        FragmentReplacer.replaceFragment(
                            fm,
                            fragment,
                            containerId = containerId,
                        ).commitAllowingStateLoss()
                    }
                }
            }
        })
    }

    /**
     * Reloads the fragment using dynamic loading.
     */
    private fun SpidFormFragment.unloadDynamic() {
        // Dropping the key makes the next resume track the fragment again instead of reloading it
        // again.
        buildStateKey(this)?.let(trackedIds::remove)
        // Refresh the fragment.
        submitController?.scheduleLoad()
    }

    /**
     * Null when the view is missing or its parent is not a ViewGroup.
     */
    private val Fragment.containerId get() = (view?.parent as? ViewGroup)?.id

    private fun needsReload(fragment: SpidResponseHost): Boolean {
        return hasRefreshOnDisplay(fragment) || hasDynamicLoadingOnDisplay(fragment)
    }

    private fun hasRefreshOnDisplay(fragment: SpidResponseHost): Boolean {
        // A stack entry without parameters counts as no rule.
        return fragment.response2?.content?.hasRefreshOnDisplay() == true || hasEntryParam(fragment.navigationId, "refreshOnDisplay") == true
    }

    private fun hasDynamicLoadingOnDisplay(fragment: SpidResponseHost): Boolean {
        return fragment.response2?.content?.hasDynamicLoadingOnDisplay() == true || hasEntryParam(fragment.navigationId, "dynamicLoadingOnDisplay") == true
    }

    private val SpidResponseHost.navigationId get() = response2
        ?.content
        ?.getNavigationId()
        .orEmpty()

    /**
     * Whether the navigation stack entry of [navigationId] holds [flag], or null
     * when the entry has no parameters.
     */
    private fun hasEntryParam(navigationId: String, flag: String): Boolean? =
        NavigationStackManager.getEntryParams(navigationId)?.contains(flag)

    private fun SpidResponseHost.markFlag(flag: String) {
        NavigationStackManager.putEntryParam(navigationId, flag)
    }

    /**
     * Navigation id plus instance hash, e.g. "home" and 12345 give "home12345"; null without
     * response, content or id.
     */
    private fun buildStateKey(fragment: SpidResponseHost) = fragment.response2
        ?.content
        ?.getNavigationId()
        ?.plus(fragment.hashCode())
}

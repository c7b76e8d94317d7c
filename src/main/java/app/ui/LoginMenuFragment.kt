/*
 * Builds a menu of bottom-sheet entries from the default help items, keeping only enabled ones,
 * and sends each tap to a web page, a scheme-based intent or a loading screen, then tracks the
 * tap. The custom-tabs helper is created on first use, bound in onResume and unbound in onPause,
 * so links open through the binding made while the fragment is resumed.
 */
package app.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class LoginMenuFragment : DetailFragment() {

    /**
     * The lazy delays reading context until first use in onResume or a click, so it is not read
     * while the fragment is being constructed.
     */
    private val authHelper: Lazy<CustomTabsLauncher> = lazy { CustomTabsLauncher(context) }
    override val layoutId get() = R.layout.re_fragment_login_menu

    private fun getAuthHelper() = authHelper.value

    override fun onResume() {
        super.onResume()
        activity?.let { getAuthHelper().bindCustomTabsService(it) }
    }

    override fun onPause() {
        super.onPause()
        activity?.let { getAuthHelper().unbindCustomTabsService(it) }
    }

    override fun fillView() {
        HelpItem.HelpMenuFactory.defaultItems(ThemeAttributeReader(requireContext())).forEach {
            if (it.enabled) {
                addElement(BottomSheetItem(
                        it.title,
                        it.imageRes?.let { v -> ContextCompat.getDrawable(requireContext(), v) }
                ) { view -> onItemClicked(it, this, view) })
            }
        }
    }

    /**
     * Opens nothing and returns null when the fragment has no activity; customTabs chooses a
     * custom tab over the in-app WebActivity.
     */
    private fun openLink(url: String, title: String, customTabs: Boolean, preferCustomTabs: Boolean) =
            activity?.let { act ->
                if (customTabs) NearbyPlaces.openCustomTab(getAuthHelper(), act, url, title, preferCustomTabs)
                else startActivity(WebActivity.createIntent(act, title, url))
            }

    companion object {
        /**
         * Only the first non-null of description, category and link is used, with description as
         * the url and expanded as the custom-tabs choice. The toast and tracking run after any
         * branch, including when none matched.
         */
        private fun onItemClicked(item: HelpItem, fragment: LoginMenuFragment, view: View) {
            if (item.description != null) {
                fragment.openLink(item.description!!, item.title, item.expanded, true)
            } else if (item.category != null) {
                BundleHelper.startIntent(fragment.requireContext(), LinkScheme.intentForScheme(fragment.requireContext(), item.category!!))
            } else if (item.link != null) {
                fragment.requireContext().startActivity(LoadingActivity.createIntentWithLinks(fragment.requireContext(), item.link!!))
            }
            BundleHelper.showToast(item.titleRes, item.subtitleRes) { subtitle, title ->
                AnalyticsTracker.trackEventIds(R.string.advisor_container_fragment_track_interaction_ids_main_2, title, subtitle)
            }
        }
    }
}

/*
 * Adds a help entry button to the toolbar of resumed activities and wires its click to a help
 * launcher. On each resume, the toolbar is looked up and checked against feature flags. The
 * per-screen exclusions in isEntryAllowed are also checked, and the entry layout is inflated into
 * the toolbar. The exclusions use three lazily built lists: text fragments for single-content
 * screens, FAQ URLs for web screens, and activity classes for all other screens. At click time,
 * launchHelp chooses between an in-app feature route and a scheme intent.
 */
package app.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.cm_prod.bad.R

class HelpEntryController : ActivityLifecycleAdapter() {

    /**
     * Built lazily, so the two resolver calls run on first use. Matching uses isAssignableFrom, so
     * subclasses of a listed class are excluded as well.
     */
    private val activityClasses: ArrayList<Class<*>> by lazy {
        arrayListOf(
            HomeActivity::class.java,
            WebLoadingLauncher::class.java,
            AdvisorActivityResolver().getFeatureActivityClass(ScreenId.ADVISOR_ACTIVITY),
            LocatorRouter().getFeatureActivityClass(ScreenId.LOCATOR_ACTIVITY),
            NavigationBarActivity::class.java,
            LoadingActivity::class.java,
            TermsScreenActivity::class.java,
            OnboardingActivity2::class.java,
            OnboardingActivity::class.java,
            SingleFragmentActivity3::class.java,
            SingleFragmentActivity5::class.java,
            SomeDialogFragment::class.java,
            PushEnrollmentActivity::class.java,
            EnrollActivity::class.java,
            AnalyticsDetailActivity::class.java,
            AnalyticsListActivity::class.java,
            AccountDetailsActivity::class.java,
            BaseAccountActivity::class.java,
            AccountDetailActivity::class.java,
            OperationSearchActivity::class.java,
            OperationDetailActivity::class.java,
            CameraActivity::class.java,
            ImagePreviewActivity::class.java,
            LoginGateActivity::class.java,
            CategoryPickerActivity::class.java,
            DocsFolderPickerNav::class.java,
            FolderScreen::class.java,
        )
    }

    private val helpItems: ArrayList<String> by lazy {
        buildHelpItems()
    }

    private val faqItems: ArrayList<String> by lazy {
        buildFaqItems()
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // The toolbar is nullable because an activity may lack a view with this id. Without a
        // toolbar, no entry is inserted.
        val toolbar: Toolbar? = activity.findViewById(R.id.toolbar)
        // The last condition stops a second button from being inflated when the same activity
        // resumes again.
        if (FeatureFlags.isToolbarHelpEnabled() &&
            toolbar != null &&
            !FeatureFlags.isYoungContract() &&
            isEntryAllowed(activity) &&
            toolbar.findViewById<View>(R.id.ircc_entry) == null
        ) {
            ShapeData.setVisible(toolbar, true)
            LayoutInflater.from(activity).inflate(R.layout.re_molecule_ircc_entry_button, toolbar)
        }

        // This sits outside the if, so the listener is also set on resumes where the entry already
        // existed. It captures the current activity each time.
        activity.findViewById<View>(R.id.ircc_entry)
            ?.setOnClickListener { launchHelp(activity, activity, it) }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        // Disposes the tracker's current subscription whenever any activity pauses. Nothing
        // happens when the subscription is null.
        AnalyticsTracker.subscription?.dispose()
    }

    // The entry is left out on screens matching an excluded link, URL or activity class.
    private fun isEntryAllowed(activity: Activity): Boolean {
        when (activity) {
            is SingleContentActivity -> {
                for (item in helpItems) {
                    val url = activity.response?.fromLink?.url
                    // A case-sensitive substring match: a link URL containing any help item
                    // excludes the screen. A null response, link or URL never excludes it.
                    if (url != null && url.contains(item, false)) {
                        return false
                    }
                }
            }

            is WebActivity -> {
                for (item in faqItems) {
                    // An exact equality match, unlike the substring test used for single-content
                    // screens.
                    if (activity.url == item) {
                        return false
                    }
                }
            }

            else -> {
                for (item in activityClasses) {
                    if (item.isAssignableFrom(activity.javaClass)) {
                        return false
                    }
                }
            }
        }

        // A screen that passes every exclusion still needs at least one of these two flags.
        return FeatureFlags.isNeedHelpEnabled() ||
            FeatureFlags.isIrccEnabled(true)
    }

    private fun buildHelpItems(): ArrayList<String> {
        val items = arrayListOf(
            EncodedStringLoader.getDecodedString(R.string.message_documents),
            EncodedStringLoader.getDecodedString(R.string.message_hosted_document),
            EncodedStringLoader.getDecodedString(R.string.message_object_expenses),
        )
        // The lists are fixed on first lazy access, so later flag changes do not alter them.
        if (!FeatureFlags.isBalanceHelpDisabled()) {
            items.add(EncodedStringLoader.getDecodedString(R.string.balance_any))
        }
        return items
    }

    private fun buildFaqItems(): ArrayList<String> {
        val raw = arrayListOf(
            BadBottomNavigation.helper.getFeatureUrl("FAQ")
        )
        // Empty URLs are dropped, so the list may be empty, and then no web screen is excluded.
        return raw
            .filter(String::isNotEmpty)
            .copyToArrayList()
    }

    companion object {
        /**
         * hostActivity builds the intent and activity starts it. onActivityResumed passes the same
         * activity for both.
         */
        fun launchHelp(activity: Activity, hostActivity: Activity, contextView: View) {
            val useLocalIrcc = FeatureFlags.isIrccEnabled(true) && !FeatureFlags.isIrccRedirectDisabled()
            if (useLocalIrcc) {
                IrccRouter().startFeature(LinkScheme.IRCC)
            } else {
                // Nothing starts when no intent is returned for the scheme.
                LinkScheme.intentForScheme(hostActivity, LinkScheme.NEED_HELP)?.let { activity.startActivity(it) }
            }
        }
    }
}

/*
 * Hosts the category statistics fragment in a toolbar activity, and its companion packs the
 * category and period into intent extras and reads a chosen period back from a result. The
 * constructor lambdas give the base class the category extra and a title label, which falls back
 * to an empty string when no category was passed. In onCreate, the period filter tabs are set up
 * and shown only when the incoming period range carries a period. Callers start the screen with
 * launchFor, detect its result with isPeriodResultCode and extract the period with
 * readPeriodResult, which reads the same extra key that returnPeriodResult writes.
 */
package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import android.app.Activity

class CategoryStatsActivity : BaseToolbarActivity(
    PfmCategoryStatsFragment::class.java,
    { activity -> (activity as CategoryStatsActivity).categoryExtra },
    { activity ->
        val extras = (activity as CategoryStatsActivity).categoryExtra
        extras?.label ?: ""
    }
) {
    // Read lazily on first access, so the extras are parsed once; a missing extra or one of
    // another type yields null.
    private val periodContainerArg by lazy { intent?.extras?.getSerializable("EXTRA_SELECTED_PFM_PERIOD_CONTAINER") as? PeriodRange }
    private val categoryArg by lazy { intent?.extras?.getSerializable("EXTRA_SELECTED_PFM_CATEGORY") as? app.ui.Category }

    private val periodContainerExtra: PeriodRange? get() = periodContainerArg
    private val categoryExtra: app.ui.Category? get() = categoryArg

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val input = PfmRepository()
        val targetClassNameDest = findViewById<PeriodFilterView>(R.id.period_filter_tabs_layout)
        val statsStickyView = periodContainerExtra
        // Without a period, the filter tabs are neither set up nor made visible.
        if (statsStickyView?.period != null) {
            val selected = statsStickyView.period!!
            targetClassNameDest.setupPeriodTabs(selected, input.customPeriod, supportFragmentManager)
            ShapeData.setVisible(targetClassNameDest, true)
        }
    }

    companion object Launcher {
        private const val RC_CATEGORY_STATS = 9999

        fun readPeriodResult(data: android.content.Intent?): PeriodRange? =
            data?.getSerializableExtra("EXTRA_SELECTED_PFM_PERIOD_CONTAINER") as? PeriodRange

        fun launchFor(fragment: Fragment?, category: app.ui.Category, periodContainer: PeriodRange?, isCarbonView: Boolean) {
            // Nothing is launched when the fragment is null or has no activity.
            val context = fragment?.activity ?: return
            val extras = BundleHelper.putSerializable(
                BundleHelper.putSerializable(android.os.Bundle(), "EXTRA_SELECTED_PFM_CATEGORY", category),
                "EXTRA_SELECTED_PFM_PERIOD_CONTAINER",
                periodContainer
            )
            val statsIntent = SingleFragmentActivity.createIntent(context, CategoryStatsActivity::class.java, extras, PfmCategoryStatsFragment.createStatsArgs(category.id, periodContainer, isCarbonView))
            // SINGLE_TOP lets an instance of this activity already on top receive the intent
            // instead of a new instance being created.
            statsIntent.flags = android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
            fragment.startActivityForResult(statsIntent, RC_CATEGORY_STATS)
        }

        fun isPeriodResultCode(requestCode: Int): Boolean {
            return requestCode == RC_CATEGORY_STATS
        }

        fun returnPeriodResult(activity: android.app.Activity?, period: PeriodRange?) {
            val result = android.content.Intent()
            result.putExtra("EXTRA_SELECTED_PFM_PERIOD_CONTAINER", period)
            // A null period is sent as a null extra.
            activity?.setResult(Activity.RESULT_OK, result)
        }
    }
}

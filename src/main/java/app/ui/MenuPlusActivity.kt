/*
 * Hosts MenuPlusListFragment for one menu entry's sub-menus. createIntent packs the title, the
 * entry and the analytics item into extras. onCreate unpacks them into menus and parameters, which
 * the list fragment reads back from this activity. Sub-menus whose display position is
 * "navigationBar" become navigation tabs instead.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R
import java.io.Serializable

class MenuPlusActivity : SingleFragmentActivity(layoutId = R.layout.re_activity_layout_single_fragment, fragmentClass = MenuPlusListFragment::class.java, titleProvider = { it.intent?.getStringExtra("EXTRA_TITLE").orEmpty() }) {
    var menus: List<MenuItem2> = ArrayList<MenuItem2>()
        private set
    lateinit var parameters: HashMap<String, String>

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one that is not a MenuItem2, gives an empty list.
        menus = (intent?.getSerializableExtra("EXTRA_MENU_ENTRY") as? MenuItem2)?.menus ?: ArrayList()
        // When analytics parameters are present, a page view is reported on every onCreate before
        // they are stored. Otherwise parameters is an empty map and nothing is reported.
        parameters = (intent?.getSerializableExtra("EXTRA_ADDITIONAL_INFOS") as? AnalyticsItem)
            ?.parameters
            ?.apply(::reportPageView)
            ?: HashMap<String, String>()
        if (menus.isNotEmpty())
            BundleHelper.addNavigationTabs(this, menus.filter { it.displayPosition() == "navigationBar" })
    }

    companion object {
        fun createIntent(context: Context, entry: MenuItem2?, analyticsItem: AnalyticsItem? = null) =
            Intent(context, MenuPlusActivity::class.java).apply {
                putExtra("EXTRA_TITLE", entry?.title)
                // A value that is not Serializable is put as null by these as? casts.
                putExtra("EXTRA_MENU_ENTRY", entry as? Serializable)
                putExtra("EXTRA_ADDITIONAL_INFOS", analyticsItem as? Serializable)
            }
    }

    private fun reportPageView(parameters: HashMap<String, String>) {
        // Each missing key falls back to the same string resource that MenuGridFragment2's
        // PageTracking annotation uses.
        val pageName = parameters["page"] ?: ResourceUtils.getString(R.string.message_holder_menu)
        val functionName = parameters["fonction"] ?: ResourceUtils.getString(R.string.home_menu)
        val functionalDomain = parameters["domaine_fonctionnel"] ?: ResourceUtils.getString(R.string.message_holder_common_household)
        AnalyticsTracker.trackFunction(pageName, functionName, functionalDomain)
    }
}

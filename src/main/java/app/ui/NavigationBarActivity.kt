/*
 * Opens the personal-area menu grid in a single-fragment activity, then adds navigation tabs from
 * the TabStore entries positioned at "navigationBar".
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class NavigationBarActivity : SingleFragmentActivity(layoutId = R.layout.re_activity_layout_single_fragment, fragmentClass = MenuGridFragment2::class.java, titleProvider = { it.getString(R.string.label_personal_area) }) {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BundleHelper.addNavigationTabs(this, BadBottomNavigation.TabStore.entriesForPosition("navigationBar"))
    }
}

/*
 * Base tabbed activity that reports each selected tab's fragment to analytics. onCreate attaches
 * pageListener to the view pager, and the listener remembers the last position to decide whether
 * to track.
 */
package app.ui

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R
import com.ei.controls.activities.ReTabsFragmentActivity
import kotlin.math.abs

abstract class TabbedActivity(
    titleProvider: ((ReTabsFragmentActivity) -> CharSequence)? = null,
    layoutId : Int = R.layout.re_activity_layout_tabs
) : ReTabsFragmentActivity(layoutId,titleProvider) {
    val pager: ViewPager? = getViewPager()
    protected open val pageListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        private var lastPosition: Int = 0
        override fun onPageSelected(position: Int) {
            // Tracking only happens for jumps within offscreenPageLimit: with a limit of 1, moving
            // 0→1 is tracked and 0→2 is not. lastPosition is updated in both cases.
            if (abs(lastPosition - position) <= (getViewPager()?.offscreenPageLimit ?: 0)) {
                val tab = ((getViewPager()?.adapter as TabPagerAdapter?)?.getFragmentAt(position))
                tab?.let { AnalyticsTracker2.trackFragment(it) }
            }
            lastPosition = position
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getViewPager()?.addOnPageChangeListener(pageListener)
    }
}

/*
 * On each activity resume, sets the action bar's home-as-up flag and, when NavigationPolicy
 * returns true, attaches or restores the bottom tab bar. Both steps are driven by the tab entries
 * in BadBottomNavigation.TabStore. The policy result is computed once per resume and reused for
 * both steps.
 */
package app.ui

import android.app.Activity
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import com.cm_prod.bad.R

internal class NavigationBarComponent : ActivityLifecycleAdapter() {
    override fun onActivityResumed(activity: Activity) {
        val isNavigationHidden = NavigationPolicy.isNavigationHidden(activity)
        if (activity is AppCompatActivity && !ToolbarActivityCallbacks().hasFlowId(activity)) {
            // The flag reduces to: the policy is false, and either there is more than one tab
            // entry or the activity is not the task root. With one entry and a non-root activity
            // the flag is enabled; with three entries and the policy true it is disabled.
            // Activities for which hasFlowId is true are left untouched.
            activity.supportActionBar?.setDisplayHomeAsUpEnabled((!isNavigationHidden && (BadBottomNavigation.TabStore.tabBarEntries2().size > 1 || (BadBottomNavigation.TabStore.tabBarEntries2().size <= 1 && !activity.isTaskRoot))))
        }
        if (isNavigationHidden) {
            // A ViewStub replaces itself with its layout on the first inflate, so later resumes
            // find no stub and fall back to the already inflated R.id.navigation view.
            val tabLayout = activity.findViewById<ViewStub>(R.id.navigation_stub)?.inflate() as BadBottomNavigation?
                ?: activity.findViewById<BadBottomNavigation>(R.id.navigation)

            tabLayout?.let { tabs ->
                BadBottomNavigation.TabStore.selectFromActivity(activity)

                // An empty bar is attached to the activity once; a bar that already has items only
                // restores its selection, after a fade transition override.
                if (tabs.itemsCount == 0) {
                    tabs.attachActivity(activity as AppCompatActivity)
                } else {
                    activity.overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
                    tabs.restoreSelection()
                }
            }
        }
    }

    companion object NavigationPolicy {
        /**
         * Returns true only when there is more than one tab entry, the activity's tab index is not
         * -1, and, for a MenuPlusActivity, some entry's title matches the activity title.
         */
        fun isNavigationHidden(activity: Activity): Boolean {
            val tabs = BadBottomNavigation.TabStore.tabBarEntries2()
            return tabs.size > 1 &&
                BadBottomNavigation.helper.getTabIndex(activity) != -1 &&
                (activity !is MenuPlusActivity ||
                    tabs.any { it.title == activity.title })
        }
    }
}

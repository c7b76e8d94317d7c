/*
 * Function object that titles a tabbed activity with MenuHelper's account name.
 */
package app.ui

import com.ei.controls.activities.ReTabsFragmentActivity

internal object TabTitleProvider : (ReTabsFragmentActivity) -> CharSequence {
    override fun invoke(activity: ReTabsFragmentActivity): CharSequence {
        return MenuHelper.getAccountName(activity)
    }
}

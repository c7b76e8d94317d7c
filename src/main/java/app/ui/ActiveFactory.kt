/*
 * Wraps a non-null fragment and theme in a LoadingFragmentDelegate; a null fragment gives null.
 */
package app.ui

import androidx.fragment.app.Fragment

object ActiveFactory : (Fragment?, ThemeId?) -> SubscriptionHolder? {
    override fun invoke(fragment: Fragment?, args: ThemeId?): LoadingFragmentDelegate? =
        fragment?.let { LoadingFragmentDelegate(it, args) }
}

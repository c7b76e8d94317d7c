/*
 * Wraps a non-null fragment in a LoadingCardDelegate with the theme; a null fragment gives null.
 */
package app.ui

import androidx.fragment.app.Fragment

object SessionFactory : (Fragment?, ThemeId?) -> SubscriptionHolder? {
    override fun invoke(fragment: Fragment?, args: ThemeId?): LoadingCardDelegate? =
        fragment?.let { LoadingCardDelegate(it, args) }
}

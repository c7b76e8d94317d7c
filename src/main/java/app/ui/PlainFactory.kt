/*
 * Wraps a non-null fragment in a FragmentScreen, passing the theme through; a null fragment gives
 * null.
 */
package app.ui

import androidx.fragment.app.Fragment

object PlainFactory : (Fragment?, ThemeId?) -> SubscriptionHolder? {
    override fun invoke(fragment: Fragment?, args: ThemeId?): FragmentScreen? =
        fragment?.let { FragmentScreen(it, theme = args) }
}

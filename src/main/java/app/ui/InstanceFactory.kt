/*
 * Builds a FragmentPageAction from a non-null fragment and the theme; a null fragment gives null.
 */
package app.ui

import androidx.fragment.app.Fragment

object InstanceFactory : (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? {
    override fun invoke(fragment: Fragment?, callback: () -> Unit, args: ThemeId?): FragmentPageAction? =
        fragment?.let { FragmentPageAction(it, args) }
}

/*
 * Builds an ErrorFragmentDelegate for a non-null fragment, wrapping the retry in RetryCallback so
 * any error reruns it; a null fragment gives null.
 */
package app.ui

import androidx.fragment.app.Fragment

object RetryFactory : (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? {
    override fun invoke(fragment: Fragment?, callback: () -> Unit, args: ThemeId?): ErrorFragmentDelegate? =
        fragment?.let { ErrorFragmentDelegate(it, args, RetryCallback(callback)) }
}

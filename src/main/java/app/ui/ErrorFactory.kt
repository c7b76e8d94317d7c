/*
 * Builds an ErrorAwareFragmentRequest for a non-null fragment and theme, adapting the plain retry
 * callback into an ErrorRetryCallback; a null fragment gives null.
 */
package app.ui

import androidx.fragment.app.Fragment

object ErrorFactory : (Fragment?, () -> Unit, ThemeId?) -> ItemHandler? {
    override fun invoke(fragment: Fragment?, callback: () -> Unit, args: ThemeId?): ErrorAwareFragmentRequest? =
        fragment?.let { ErrorAwareFragmentRequest(it, args, ErrorRetryCallback(callback)) }
}

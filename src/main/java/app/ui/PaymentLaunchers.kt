/*
 * Starts a file stream request for a URL and lets a LaunchCallback bound to the fragment open the
 * result.
 */
package app.ui

import androidx.fragment.app.Fragment

class PaymentLaunchers {
	
	companion object {
		fun launchRequest(fragment : Fragment, url : String) {
			val source : CachedRequest = StreamSource().downloadFileStream(url)
			val callback = LaunchCallback(fragment, CallbackDialogSpec(fragment), ChildFragmentStrategy(fragment));
			StreamCache.requestStream(source, callback);
		}
	}
}

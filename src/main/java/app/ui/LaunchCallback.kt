/*
 * Handles a finished stream request by opening the received file, but only while the fragment is
 * still attached.
 */
package app.ui

import androidx.fragment.app.Fragment

class LaunchCallback(private val fragment : Fragment, dialogSpec : CallbackDialogSpec, strategy : ChildFragmentStrategy) : BaseRouter(dialogSpec, strategy) {
	
	override fun handleCommand(streamKey : StreamKey, result : SuccessResult) {
		if (fragment.isAdded) {
			val intent = fragment.activity?.intent
			intent?.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
			// Expects a non-null UriResponse; anything else throws here.
			val responses = result.response!! as UriResponse;
			MediaUtils.startViewIntent(responses.uri, responses.filename);
		}
	}
	
}

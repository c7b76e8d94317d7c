/*
 * Shows the authorization result and decides where the user goes next. The arguments written by
 * ResultActivity.createIntent supply the request, the OAuth parameters and the previous logo
 * position used to animate the logo in. The first button goes straight to continueAfterAuth when a
 * session is authenticated. Otherwise it launches AuthHostActivity with request code 99 and
 * continues only when that returns RESULT_OK.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R
import android.app.Activity

class ResultFragment : OptInFragment() {

    private val resultData: AuthorizationRequest? by lazy { arguments?.getSerializable("EXTRA_RESPONSE_DATA") as? AuthorizationRequest }

    private val oauthParams: HashMap<String, Any>? by lazy { arguments?.getSerializable("OAUTH2_PARAMETERS_EXTRA") as? HashMap<String, Any> }

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val createView = super.createView(layoutInflater, viewGroup, bundle)
        createView.findViewById<View>(R.id.logo_holder)?.let { ShapeData.setVisible(it, true) }
        // Yields -1 when the key is absent and null when the fragment has no arguments; either
        // value is passed on to animateLogoEntrance unchanged.
        val previousLogoY = arguments?.getFloat("EXTRA_PREVIOUS_LOGO_Y_POS", -1f)
        AuthHostActivity.animateLogoEntrance(previousLogoY, createView.findViewById<View>(R.id.logo_holder) as ViewGroup, createView.findViewById<View>(R.id.content) as ViewGroup)
        AnalyticsTracker.trackPageIds(R.string.result_fragment_track_page_ids_main, R.string.precontractual_info_fragment_track_page_ids_subspace, R.string.precontractual_info_fragment_track_page_ids_space)
        return createView
    }

    override fun launchButton1Intent() {
        if (SessionManager.isAuthenticated()) {
            continueAfterAuth()
        } else {
            startActivityForResult(AuthHostActivity.buildLaunchIntent(context, null, resultData, hashMapOf("space" to getString(R.string.precontractual_info_fragment_track_page_ids_space), "subspace" to getString(R.string.precontractual_info_fragment_track_page_ids_subspace), "page" to getString(R.string.result_fragment_build_launch_intent_analytics_params))), 99)
        }
    }

    override fun launchButton2Intent() {
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any other result for code 99 is dropped without calling
            // super.
            99 -> if (resultCode == Activity.RESULT_OK) {
                continueAfterAuth()
                return
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun continueAfterAuth() {
        val data = resultData
        // A missing request is treated like a success: both open OAuthDetailsActivity and leave
        // this activity open. A failed request restarts the OAuth flow and finishes this activity.
        if (data == null || BundleHelper.isSuccess(data)) {
            // oauthParams falls back to an empty map when the argument was absent or was not a
            // HashMap.
            startActivity(OAuthDetailsActivity.createIntent(context, oauthParams ?: hashMapOf()))
        } else {
            BadBottomNavigation.TabStore.activityClass = SingleContentActivity::class.java
            startActivity(OAuthActivity.Launcher.createOAuthIntent(context, oauthParams ?: hashMapOf()))
            activity?.finish()
        }
    }
}

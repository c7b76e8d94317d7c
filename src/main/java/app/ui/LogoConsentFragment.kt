/*
 * Consent screen built on OptInFragment. It shows the logo holder, animates the logo in from the Y
 * position passed by ConsentActivity, and records a page view. Its two buttons end the activity
 * with an OK or a canceled result.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class LogoConsentFragment : OptInFragment() {

    override fun createView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View {

        val rootLayout = super.createView(inflater, container, savedInstanceState)

        rootLayout.findViewById<View>(R.id.logo_holder)?.setVisible(true)

        // The default of -1f applies when the argument was never put, and logoYPos is null when
        // the fragment has no arguments at all.
        val logoYPos = arguments?.getFloat("EXTRA_PREVIOUS_LOGO_Y_POS", -1f)
        val logoHolder =
            rootLayout.findViewById<ViewGroup>(R.id.logo_holder)
        val contentHolder =
            rootLayout.findViewById<ViewGroup>(R.id.content)

        AuthHostActivity.animateLogoEntrance(logoYPos,
            logoHolder,
            contentHolder)

        AnalyticsTracker.trackPageIds(R.string.bad_tagging_identif_consent,
            R.string.bad_tagging_functid_consent,
            R.string.bad_tagging_groupid_identif)

        return rootLayout
    }

    /**
     * Button 1 carries the allow text set by ConsentActivity, so allowing returns RESULT_OK to the
     * caller.
     */
    override fun launchButton1Intent() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun launchButton2Intent() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }
}

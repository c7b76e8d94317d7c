/*
 * Builds the launch intent for a consent screen and hosts it. createIntent packs four things into
 * OptInFragment arguments: the request's consent title and text, fixed string resources, the
 * client logo and the logo Y position from the previous screen. The activity then shows
 * LogoConsentFragment with those arguments.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class ConsentActivity : SingleFragmentActivity4(LogoConsentFragment::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the layout has no view with this id, the ?. skips the call and the screen keeps its
        // layout.
        findViewById<View>(R.id.app_bar_layout)?.setVisible(false)
    }

    companion object {
        fun createIntent(context: Context,
                         request: AuthorizationRequest,
                         previousLogoYPos: Float): Intent {

            val title = request.consentTitle
            val description = request.consentText
            val pref2Title = getDecodedString(R.string.bad_auth_sca_consent_always_checkbox)
            val pref2ShortText = getDecodedString(R.string.bad_auth_sca_fallbackconsent_description)
            // This is null when the request has no client or the client has no logo, and the null
            // is passed on as the image argument.
            val logoBase64 = request.client?.logoBase64

            val fragmentArguments = OptInFragment.Args
                .buildArgs(
                    title = title,
                    subtitle = description,
                    checkbox = pref2Title,
                    footer = pref2ShortText,
                    button1Text = getDecodedString(R.string.allow),
                    button2Text = getDecodedString(R.string.cancel),
                    image = logoBase64
                ).apply {
                    // This key must match the one LogoConsentFragment reads to start its logo
                    // entrance animation.
                    putFloat("EXTRA_PREVIOUS_LOGO_Y_POS", previousLogoYPos)
                }

            return SingleFragmentActivity4.createIntent(context,
                ConsentActivity::class.java,
                arguments = fragmentArguments)
        }
    }

}

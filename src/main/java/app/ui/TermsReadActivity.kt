/*
 * Shows TermsConsentFragment full screen with a fade-in, a blank title and a hidden toolbar. The
 * fragment is given the DISPLAY_IRCC_TERMS step under "SCREEN_EXTRA".
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class TermsReadActivity : SingleFragmentActivity3(
    TermsConsentFragment::class.java,
    titleProvider = { "" }
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the opening animation with the fade pair.
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
        findViewById<View>(R.id.toolbar).setVisible(false)
    }

    // Disables the base class's transition, so only the fade above applies.
    override fun isTransitionEnabled(): Boolean = false

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            val bundle = Bundle().withSerializable(
                "SCREEN_EXTRA",
                OnboardingStep.DISPLAY_IRCC_TERMS
            )
            return SingleFragmentActivity.createIntent(context, TermsReadActivity::class.java, fragmentExtras = bundle)
        }
    }
}

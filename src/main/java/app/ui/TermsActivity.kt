/*
 * Hosts TermsDetailsFragment with a blank title on the coloured layout. The fragment is given the
 * IRCC_TERMS onboarding step under "SCREEN_EXTRA".
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class TermsActivity : SingleFragmentActivity3(
    TermsDetailsFragment::class.java,
    titleProvider = { "" },
    layoutResId = R.layout.re_activity_layout_single_fragment_colored
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate inflates the views, or it would not apply to
        // them.
        setTheme(R.style.FormListTheme)
        super.onCreate(savedInstanceState)
    }

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            val bundle = Bundle().withSerializable(
                "SCREEN_EXTRA",
                OnboardingStep.IRCC_TERMS
            )
            return SingleFragmentActivity.createIntent(context, TermsActivity::class.java, fragmentExtras = bundle)
        }
    }
}

/*
 * Hosts SecurityFormIntroFragment for the USER_ID_MIGRATION onboarding step, with an encoded
 * title. It applies window flags after onCreate and hides the toolbar navigation icon on each
 * resume. Back presses show an alert dialog instead of leaving.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import com.cm_prod.bad.R

class UserIdMigrationActivity : SingleFragmentActivity4(SecurityFormIntroFragment::class.java,
    titleProvider = { EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_intro_screen_title) }) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags()
    }

    override fun onResume() {
        super.onResume()
        hideToolbarNavIcon()
    }

    override fun onBackPressed() {
        BundleHelper.showDialog(this, DialogFactory2.showAlert())
    }

    companion object {
        fun createIntent(context: Context) = SingleFragmentActivity4.createIntent(
            context, UserIdMigrationActivity::class.java,
            arguments = OnboardingActivity2.createExtras(OnboardingStep.USER_ID_MIGRATION))
    }
}

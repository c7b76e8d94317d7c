/*
 * Shows the post-login welcome workflow in a web fragment with JavaScript enabled. When the
 * PostLoginRedirect it receives is mandatory, it applies window flags, hides the toolbar
 * navigation icon on every resume, and answers Back with an alert dialog instead of closing.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R
import java.io.Serializable

class WelcomeActivity : WebFragmentActivity(UserWelcomeWorkflowFragment::class.java, { ResourceUtils.getString(R.string.app_name) }) {
    private val mandatoryFlag by lazy {
        // A missing extra or a null isMandatory counts as not mandatory.
        val isMandatory = (intent?.extras?.getSerializable("EXTRA_USER_WELCOME_WORKFLOW_RESPONSE") as? PostLoginRedirect)?.isMandatory == true
        isMandatory
    }

    private val isWelcomeMandatory: Boolean
        get() = mandatoryFlag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isWelcomeMandatory) {
            applyWindowFlags()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isWelcomeMandatory) {
            // Done in onResume, so the icon is hidden again each time the activity returns to the
            // foreground.
            ReactiveUtils.hideToolbarNavIcon(this)
        }
    }

    override fun onBackPressed() {
        if (!isWelcomeMandatory) {
            super.onBackPressed()
            return
        }
        DialogFactory2.showAlert().let {
            BundleHelper.showDialog(this, it)
        }
    }

    companion object {
        /**
         * The redirect goes into both the activity bundle and the fragment bundle, and the
         * fragment bundle is built from the redirect's url.
         */
        fun createIntent(params: PostLoginRedirect?): Intent =
            createIntent(BundleHelper.appContext(), WelcomeActivity::class.java,
                BundleHelper.putSerializable(Bundle(), "EXTRA_USER_WELCOME_WORKFLOW_RESPONSE", params as? Serializable),
                BundleHelper.putSerializable(BaseWebFragment.createBundle(params?.url, enableJavascript = true), "EXTRA_USER_WELCOME_WORKFLOW_RESPONSE", params as? Serializable)
            )
    }
}

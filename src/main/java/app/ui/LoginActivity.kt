package app.ui

import android.content.Intent
import android.os.Bundle

class LoginActivity : SingleFragmentActivity5() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags()
    }

    /**
     * Back never closes this screen; it always shows the alert.
     */
    override fun onBackPressed() {
        BundleHelper.showDialog(this, DialogFactory2.showAlert())
    }

    companion object Companion {
        fun createIntent(response: LoginWorkflowState?): Intent {
            return Intent(appContext(), LoginActivity::class.java).apply {
                putExtras(createArgs("", getString(2131888640), null,  getString(2131887420),null, false, LoginFlowFragment::class.java))
                // The same key LoginFlowFragment reads from its activity intent.
                putExtra("EXTRA_LOGIN_RESPONSE", response)
            }
        }
    }
}

/*
 * Activity that hosts LoginFlowFragment and blocks leaving with the back key. Callers build it
 * with createIntent, which passes in the current login state.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class LoginActivity : SingleFragmentActivity5() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags()
    }

    /**
     * Back shows an alert dialog instead of closing the activity.
     */
    override fun onBackPressed() {
        BundleHelper.showDialog(this, DialogFactory2.showAlert())
    }

    companion object Companion {
        fun createIntent(response: LoginWorkflowState?): Intent {
            return Intent(appContext(), LoginActivity::class.java).apply {
                // Arguments tell the base activity to host LoginFlowFragment. The extra below is
                // read back by LoginFlowFragment.loginResponse.
                putExtras(createArgs("", getString(R.string.login_activity_create_args), null,  getString(R.string.contract_info_type_main_button_text),null, false, LoginFlowFragment::class.java))
                putExtra("EXTRA_LOGIN_RESPONSE", response)
            }
        }
    }
}

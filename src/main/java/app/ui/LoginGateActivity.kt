/*
 * Gate activity around PasswordFormFragment with two modes, chosen by a boolean extra. From
 * settings it behaves like a normal screen. Otherwise it applies window flags, hides the toolbar
 * navigation icon and replaces back with an alert. Navigator builds both intents and starts the
 * login mode for result with request code LOGIN. Any result it receives is passed on as RESULT_OK
 * before it finishes.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class LoginGateActivity : SingleFragmentActivity4(PasswordFormFragment::class.java, { it.getString(R.string.login_gate_activity) }) {
    // A missing extra, or one that is not a Boolean, means login mode.
    private val startFromSettings by lazy { intent?.extras?.getSerializable(EXTRA_START_FROM_SETTINGS) as? Boolean ?: false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!startFromSettings) {
            applyWindowFlags()
        }
    }

    override fun onBackPressed() {
        when {
            startFromSettings -> super.onBackPressed()
            else -> BundleHelper.showDialog(this, DialogFactory2.showAlert())
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        if (!startFromSettings) {
            ReactiveUtils.hideToolbarNavIcon(this)
        }
    }

    // Whatever the inner result code, the data is passed on as RESULT_OK and the gate closes.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object Navigator {
        private const val EXTRA_LOGIN_RESPONSE = "EXTRA_LOGIN_RESPONSE"
        private const val EXTRA_START_FROM_SETTINGS = "EXTRA_START_FROM_SETTINGS"
        /**
         * Request code used by startLogin; callers check incoming results with isLoginRequest.
         */
        private const val LOGIN = 10000

        /**
         * Does nothing when the fragment is null or detached. The result comes back to the
         * fragment's onActivityResult under LOGIN.
         */
        fun startLogin(fragment: Fragment?, response: LoginWorkflowState) {
            fragment?.run {
                if (activity != null) {
                    startActivityForResult(
                        createLoginIntent(response),
                        LOGIN
                    )
                }
            }
        }

        /**
         * Returns null when the intent, the extra, or its type does not match.
         */
        fun extractLoginResponse(intent: Intent?): LoginWorkflowState? {
            return intent?.getSerializableExtra(EXTRA_LOGIN_RESPONSE) as? LoginWorkflowState
        }

        fun createLoginIntent(response: LoginWorkflowState): Intent {
            return buildIntent(false)
                .putExtra(EXTRA_LOGIN_RESPONSE, response)
        }

        fun createSettingsIntent(): Intent = buildIntent(true)

        private fun buildIntent(flag: Boolean): Intent {
            return SingleFragmentActivity.createIntent(
                appContext(),
                LoginGateActivity::class.java,
                putBoolean(Bundle(), EXTRA_START_FROM_SETTINGS, flag),
                putBoolean(Bundle(), EXTRA_START_FROM_SETTINGS, flag)
            )
        }

        fun isLoginRequest(requestCode: Int) = requestCode == LOGIN
    }
}

/*
 * Provides the validate and cancel actions for an onboarding screen. Validate shows a registration
 * message and displays FingerprintRegisterFragment with the user id and password from the host
 * activity's intent; cancel completes login for that user and finishes the activity.
 */
package app.ui

import com.cm_prod.bad.R

@ScreenTitle(R.string.login_title)
class FingerprintSetupActivity : OnboardingFragment() {

    /**
     * Read once from the activity intent's extras and then cached.
     */
    private val userId by lazy { activity?.intent?.extras?.getString("EXTRA_USER_ID") }

    private var validateCallback: () -> Unit = {
        BiometricHelper.showMessage(R.string.fingerprint_registration_message, false, LogLevel.INFO)
        FragmentHelper.getHostActivity(this)?.let { activity ->
            BundleHelper.showFragment(
                    activity,
                    FingerprintRegisterFragment.create(
                            userId,
                            activity.intent.getStringExtra("EXTRA_PASSWORD")
                    )
            )
        }
    }

    private var cancelCallback: () -> Unit = {
        BundleHelper.completeLogin(userId)
        activity?.finish()
    }

    override val validateAction: (() -> Unit)?
        get() = validateCallback

    override val cancelAction: (() -> Unit)?
        get() = cancelCallback
}

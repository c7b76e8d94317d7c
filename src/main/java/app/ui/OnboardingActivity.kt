/*
 * Runs fingerprint onboarding after sign-in and is started with a user id and an optional
 * password. onCreate shows the fingerprint step only on a fresh start. Each onResume closes the
 * screen when fingerprint is enabled and the account needs no update. With no password extra, it
 * also finishes and completes login for accounts without reinforced login. onPause drops the
 * password, so every later resume takes that second check.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class OnboardingActivity : AppCompatActivity() {
    private val userId by lazy { intent?.extras?.getString("EXTRA_USER_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_onboarding)
        supportActionBar?.hide()

        // On recreation this is skipped, because the fragment manager restores the fragment that
        // was shown.
        if (savedInstanceState == null) {
            showFragment(OnboardingFragment.create(OnboardingStep.FINGERPRINT))
        }
    }

    override fun onPause() {
        super.onPause()
        intent.putExtra("EXTRA_PASSWORD", "")
        intent.removeExtra("EXTRA_PASSWORD")
    }

    override fun onResume() {
        super.onResume()
        // On this path finish() ends onResume early, so the password check is skipped and login is
        // not completed here.
        val biometricEnabled = BiometricHelper.isFingerprintEnabled()

        if (biometricEnabled) {
            val credentials = CredentialRepository().getAccount()
            credentials?.also {
                if (!it.requiresFingerprintUpdate()) {
                    finish()
                    return
                }
            }
        }

        // With no password, either never given or cleared on pause, accounts without reinforced
        // login leave onboarding and complete login without a fingerprint.
        if (intent.getStringExtra("EXTRA_PASSWORD") == null) {
            val credentials = CredentialRepository().getAccount()
            credentials?.also {
                if (!it.hasReinforcedLogin()) {
                    finish()
                    BundleHelper.completeLogin(userId)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Login completes without a fingerprint before the default back handling closes this activity.
        BundleHelper.completeLogin(userId)
        super.onBackPressed()
    }

    companion object {
        fun createIntent(context: Context, userId: String, password: String?) =
            Intent(context, OnboardingActivity::class.java)
                    .putExtra("EXTRA_USER_ID", userId)
                    .putExtra("EXTRA_PASSWORD", password)
    }
}

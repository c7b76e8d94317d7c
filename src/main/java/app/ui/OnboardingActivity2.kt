/*
 * Hosts a single onboarding step fragment, chosen from a step and an optional payload carried as
 * serializable extras. The companion builds those extras and intents, so callers and onCreate use
 * the same keys.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.io.Serializable

private const val SCREEN_EXTRA = "SCREEN_EXTRA"
private const val DATA_EXTRA = "DATA_EXTRA"

class OnboardingActivity2 : AppCompatActivity() {

    private val screen: OnboardingStep? by lazy {
        // A missing extra, or one of another type, yields null, which onCreate replaces with
        // defaultScreen().
        intent.getSerializableExtra(SCREEN_EXTRA) as? OnboardingStep
    }

    private val data: Serializable? by lazy {
        intent.getSerializableExtra(DATA_EXTRA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the inflated views use this theme.
        setTheme(R.style.AppTheme_Onboarding)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.re_activity_layout_onboarding)

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showFragment(OnboardingFragment.factory.create(screen ?: defaultScreen(), data))
        }
    }

    companion object {

        fun createIntent(context: Context, screen: OnboardingStep, data: Serializable? = null): Intent {
            return Intent(context, OnboardingActivity2::class.java).putExtras(createExtras(screen, data))
        }

        fun createExtras(screen: OnboardingStep, data: Serializable? = null): Bundle {
            val extras = Bundle()
            putSerializable(extras, SCREEN_EXTRA, screen)
            putSerializable(extras, DATA_EXTRA, data)
            return extras
        }

        fun defaultScreen(): OnboardingStep {
            // The first enabled flag wins: with both flags on the result is LANGUAGE, and with
            // neither it is TERMS.
            return when {
                FeatureFlags.isLanguageStepEnabled() -> OnboardingStep.LANGUAGE
                FeatureFlags.isWelcomeStepEnabled() -> OnboardingStep.WELCOME
                else -> OnboardingStep.TERMS
            }
        }
    }
}

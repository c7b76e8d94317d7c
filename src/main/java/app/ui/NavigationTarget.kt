package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Screens the onboarding opens for a result (ConsentFragment). PRIVACY is the privacy settings
 * (GeneralSettingsFragment in SingleFragmentActivity7) with their validate button, which ends the
 * screen with RESULT_OK.
 */
enum class NavigationTarget(val fragmentClass: Class<out BaseSettingsFragment>) {
    PRIVACY(GeneralSettingsFragment::class.java);

    companion object companion {
        fun createIntent(context: Context?, target: NavigationTarget): Intent =
            Intent(context, SingleFragmentActivity7::class.java)
                .putExtra(SecurityFragmentType::class.java.name, target.fragmentClass)
                .putExtra("SingleFragmentActivity.FRAGMENT_BUNDLE", Bundle().apply { putBoolean("EXTRA_SETTINGS_HAS_BTN_VALIDATE", true) })
    }
}

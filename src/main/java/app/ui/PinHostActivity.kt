/*
 * Shows a fingerprint prompt for the user found by the intent's unique id. Its first action opens
 * the phone settings, and its second closes this activity.
 */
package app.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cm_prod.bad.R

class PinHostActivity : AppCompatActivity() {

    private val uniqueId by lazy { intent?.getStringExtra("EXTRA_UNIQUE_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The slide-down animation pair is applied as soon as the activity is created.
        overridePendingTransition(R.anim.restring_stay_still, R.anim.restring_slide_down)
        val user = SecurityFlowHelper.findUserByUniqueId(uniqueId)
        SecurityFlowHelper.showFingerprintPrompt(
            this, user,
            R.string.re_security_settings_message,
            R.string.re_button_settings,
            R.string.cancel,
            {
                SecurityFlowHelper.openPhoneSettings(applicationContext)
            },
            {
                finish()
            }
        )
    }
}

/*
 * Hosts SecurityFormFragment with an encoded title and, after the base onCreate, sets FLAG_SECURE
 * when secure screens are enabled.
 */
package app.ui

import android.os.Bundle
import android.view.WindowManager
import com.cm_prod.bad.R

class SecurityFormActivity : SingleFragmentActivity4(SecurityFormFragment::class.java,
        titleProvider = { EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_intro_screen_title) }) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags()
    }

    /** Screenshots and the recent-apps preview are blocked when secure screens are on. */
    private fun applyWindowFlags() {
        if (FeatureFlags.isSecureScreenEnabled()) {
            // Passing the flag as both value and mask changes only FLAG_SECURE and leaves the
            // other window flags untouched.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}

/*
 * Onboarding terms screen with an encoded title that opens SecurityFormActivity once all fields
 * are valid.
 */
package app.ui

import android.content.Intent
import com.cm_prod.bad.R

class SecurityFormIntroFragment : OnboardingTermsFragment() {

    override val title: String get() = EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_intro_title)

    override fun onAllFieldsValid() {
        startActivity(Intent(context, SecurityFormActivity::class.java))
    }
}

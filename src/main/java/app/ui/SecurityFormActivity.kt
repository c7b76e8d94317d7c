package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

/**
 * This uses the same title string as the intro screen but hosts the form itself.
 */
class SecurityFormActivity : SingleFragmentActivity<SecurityFormFragment>(SecurityFormFragment::class.java,
        title = { EncodedStringLoader.getDecodedString(R.string.sensitive_security_form_intro_screen_title) }) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags()
    }
}

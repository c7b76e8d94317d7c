/*
 * PIN-protected activity for the SECURITY_TRANSACTION_PROCESSING process. It hosts
 * OnboardingTransactionFragment in the coloured single-fragment layout.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cm_prod.bad.R

class SecurityTransactionActivity : PinActivity(SecurityProcess.SECURITY_TRANSACTION_PROCESSING, OnboardingTransactionFragment::class.java, { "" }, R.layout.re_activity_layout_single_fragment_colored) {

    companion object {

    }

    // This hook runs for each view the activity inflates, so the theme is applied again before
    // every super call.
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        setTheme(R.style.Theme_Security_Transaction) //set theme before calling onCreateView
        return super.onCreateView(name, context, attrs)
    }

}

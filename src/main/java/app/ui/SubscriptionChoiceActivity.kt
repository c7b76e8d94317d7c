/*
 * Hosts SubscriptionChoiceFragment in a single-fragment activity with the app bar hidden.
 * createIntent carries the previous logo's vertical position so the fragment can animate the logo
 * in.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

@SecuredScreen(R.string.adobe_sign_in_incline_name, R.string.event_value_sign_in_incline, R.string.adobe_value_incline)
class SubscriptionChoiceActivity : SingleFragmentActivity4(SubscriptionChoiceFragment::class.java) {

    companion object {
        fun createIntent(context: Context, previousLogoY: Float? = null): Intent = Intent(context, SubscriptionChoiceActivity::class.java).apply {
            this.putExtra("EXTRA_PREVIOUS_LOGO_Y_POS", previousLogoY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.app_bar_layout)?.setVisible(false)
    }
}
